/*
 * Keeps a static table of name and id string pairs, read from the XML asset
 * particle/particlegroups, that maps a particle id to the name of its .p file.
 */
package com.zalrovex.lib.particle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class ParticleGroups {
	private static ArrayList<String[]> groups = new ArrayList<String[]>();

	public static String findGroupName(int id) {
		Iterator<String[]> it = groups.iterator();
		String[] group;
		while (it.hasNext()) {
			group = it.next();
			// Linear search: each id is parsed at lookup, the first match wins, and null means
			// there is no entry.
			if (Integer.parseInt(group[1]) == id) {
				return group[0];
			}
		}
		return null;
	}

	/**
	 * A missing file leaves the table unchanged. Parse errors are printed and swallowed, and
	 * entries added before the failure are kept; each call appends again.
	 */
	public static void load() {
		if (Gdx.files.internal("particle/particlegroups").exists() == true) {
			XmlReader reader = new XmlReader();
			XmlReader.Element element;
			try {
				element = reader.parse(Gdx.files.internal("particle/particlegroups"));
				element = element.getChildByName("groups");
				for (int i = 0; i < element.getChildCount(); i++) {
					groups.add(new String[]{element.getChild(i).getAttribute("name"), element.getChild(i).getAttribute("id")});
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
