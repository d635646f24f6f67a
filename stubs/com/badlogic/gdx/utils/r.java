// Stand-in for libGDX's XmlReader, obfuscated copy (not the real library): a thin view over utils.XmlReader's tree.
package com.badlogic.gdx.utils;

import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;

public class r {
	/** parse */
	public a a(FileHandle file) throws IOException {
		try {
			return new a(new XmlReader().parse(file));
		} catch (RuntimeException e) {
			throw new IOException(e);
		}
	}

	/** Element */
	public static class a {
		private final XmlReader.Element element;

		a(XmlReader.Element element) {
			this.element = element;
		}

		/** getChildByName, or null */
		public a b(String name) {
			for (XmlReader.Element child : element.children)
				if (name.equals(child.a())) return new a(child);
			return null;
		}

		/** getChildCount */
		public int c() {
			return element.getChildCount();
		}

		/** getChild */
		public a a(int index) {
			return new a(element.getChild(index));
		}

		/** getAttribute, or null */
		public String c(String name) {
			return element.a(name);
		}
	}
}
