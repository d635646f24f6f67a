// Stand-in for libGDX's com.badlogic.gdx.utils.ObjectMap (not the real library): insertion-ordered; keys() walks a
// snapshot, so the map may change during the walk.
package com.badlogic.gdx.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ObjectMap<K, V> {
	final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>();

	/** keys */
	public Iterable<K> c() {
		return new ArrayList<K>(map.keySet());
	}

	/** get */
	public V a(K key) {
		return map.get(key);
	}
}
