// Stand-in for libGDX's com.badlogic.gdx.utils.ObjectMap (not the real library): insertion-ordered; keys() walks a
// snapshot, so the map may change during the walk.
package com.badlogic.gdx.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ObjectMap<K, V> {
	final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>();
	/** cached values view */
	public Values<V> values;

	public ObjectMap() {
	}

	public ObjectMap(int initialCapacity) {
	}

	public Iterable<K> keys() {
		return new ArrayList<K>(map.keySet());
	}

	public V get(K key) {
		return map.get(key);
	}

	public boolean containsKey(K key) {
		return map.containsKey(key);
	}

	public V put(K key, V value) {
		// Accepts a null key; libGDX throws IllegalArgumentException.
		return map.put(key, value);
	}

	public V remove(K key) {
		return map.remove(key);
	}

	public void clear() {
		map.clear();
	}

	public void putAll(ObjectMap<K, V> other) {
		map.putAll(other.map);
	}

	/** Iterates a snapshot of the map's values taken when iteration starts. */
	public static class Values<V> implements Iterable<V> {
		private final ObjectMap<?, V> owner;

		public Values(ObjectMap<?, V> map) {
			owner = map;
		}

		public void reset() {
		}

		public Iterator<V> iterator() {
			return new ArrayList<V>(owner.map.values()).iterator();
		}
	}
}
