// Stand-in for libGDX's com.badlogic.gdx.utils.XmlReader (not the real library): parses with the JDK's SAX parser
// (attributes in document order). A file whose text starts with '{' is read as JSON into the same tree: an object's
// plain members become attributes, an object member becomes a child of that name, an array member becomes a child of
// that name whose children are the array's items.
package com.badlogic.gdx.utils;

import com.badlogic.gdx.files.FileHandle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.SAXParserFactory;

public class XmlReader {
	/** throws RuntimeException if the file cannot be read or parsed */
	public Element parse(FileHandle file) throws IOException {
		try (InputStream in = file.read()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
			String text = bytes.toString(StandardCharsets.UTF_8.name()).trim();
			if (text.startsWith("\uFEFF")) text = text.substring(1);
			return text.startsWith("{") ? fromJson(null, new JSONObject(text)) : parseXml(text);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("Error parsing file: " + file, e);
		}
	}

	private static Element parseXml(String text) throws Exception {
		final Element[] root = new Element[1];
		final ArrayDeque<Element> open = new ArrayDeque<Element>();
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(text)), new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				Element element = new Element(qName);
				for (int i = 0; i < attributes.getLength(); i++)
					element.attributes.map.put(attributes.getQName(i), attributes.getValue(i));
				if (open.isEmpty()) root[0] = element;
				else open.peek().children.add(element);
				open.push(element);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				open.pop();
			}
		});
		return root[0];
	}

	private static Element fromJson(String name, Object value) throws Exception {
		Element element = new Element(name);
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) element.children.add(fromJson(name, array.get(i)));
		} else if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
				String key = keys.next();
				Object member = object.get(key);
				if (member instanceof JSONObject || member instanceof JSONArray) element.children.add(fromJson(key, member));
				else element.attributes.map.put(key, String.valueOf(member));
			}
		}
		return element;
	}

	public static class Element {
		private final String name;
		final ObjectMap<String, String> attributes = new ObjectMap<String, String>();
		final ArrayList<Element> children = new ArrayList<Element>();

		Element(String name) {
			this.name = name;
		}

		/** never null */
		public ObjectMap<String, String> getAttributes() {
			// libGDX returns null for an element without attributes; this never does.
			return attributes;
		}

		/** child elements only, in document order */
		public int getChildCount() {
			return children.size();
		}

		public Element getChild(int index) {
			return children.get(index);
		}

		/** or null */
		public Element getChildByName(String name) {
			for (Element child : children)
				if (name.equals(child.name)) return child;
			return null;
		}

		public String getName() {
			return name;
		}

		/** or null */
		public String getAttribute(String name) {
			// Gives null for a missing attribute; libGDX throws GdxRuntimeException instead.
			return attributes.map.get(name);
		}
	}
}
