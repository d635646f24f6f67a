// Stand-in for libGDX's ObjectMap, obfuscated copy (not the real library), with its values view i.e.
package com.badlogic.gdx.utils;

import java.util.ArrayList;
import java.util.Iterator;

public class i<K, V> extends ObjectMap<K, V> {
	/** cached values view */
	public e<V> f;

	public i() {
	}

	public i(int initialCapacity) {
	}

	/** containsKey */
	public boolean c(K key) {
		return map.containsKey(key);
	}

	/** put */
	public V a(K key, V value) {
		return map.put(key, value);
	}

	/** remove */
	public V b(K key) {
		return map.remove(key);
	}

	/** clear */
	public void a() {
		map.clear();
	}

	/** putAll */
	public void a(i<K, V> other) {
		map.putAll(other.map);
	}

	/** Values: iterates a snapshot of the map's values taken when iteration starts. */
	public static class e<V> implements Iterable<V> {
		private final i<?, V> owner;

		public e(i<?, V> map) {
			owner = map;
		}

		/** reset */
		public void a() {
		}

		public Iterator<V> iterator() {
			return new ArrayList<V>(owner.map.values()).iterator();
		}
	}
}
