// Stand-in for libGDX's com.badlogic.gdx.utils.Array (not the real library). The element count is readable as
// size, b and count; every mutator keeps the three in step. Iteration is index-based and fresh per call.
package com.badlogic.gdx.utils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class Array<T> implements Iterable<T> {
	public int size, b, count;
	private Object[] items;

	public Array(int capacity) {
		items = new Object[Math.max(capacity, 1)];
	}

	private void setSize(int n) {
		size = b = count = n;
	}

	@SuppressWarnings("unchecked")
	public T get(int index) {
		if (index < 0 || index >= size) throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		return (T) items[index];
	}

	/** get */
	public T a(int index) {
		return get(index);
	}

	public void add(T value) {
		if (size == items.length) items = Arrays.copyOf(items, size * 2 + 1);
		items[size] = value;
		setSize(size + 1);
	}

	/** add */
	public void a(T value) {
		add(value);
	}

	/** removeValue: identity compares with ==, otherwise equals */
	public boolean a(T value, boolean identity) {
		for (int i = 0; i < size; i++) {
			Object item = items[i];
			if (identity ? item == value : (value == null ? item == null : value.equals(item))) {
				System.arraycopy(items, i + 1, items, i, size - i - 1);
				items[size - 1] = null;
				setSize(size - 1);
				return true;
			}
		}
		return false;
	}

	/** stable sort */
	@SuppressWarnings("unchecked")
	public void sort(Comparator<? super T> comparator) {
		Arrays.sort((T[]) items, 0, size, comparator);
	}

	/** first */
	public T c() {
		if (size == 0) throw new IllegalStateException("Array is empty.");
		return get(0);
	}

	/** clear */
	public void d() {
		Arrays.fill(items, 0, size, null);
		setSize(0);
	}

	/** shrink */
	public void e() {
		if (items.length > size) items = Arrays.copyOf(items, Math.max(size, 1));
	}

	public Iterator<T> iterator() {
		return new Iterator<T>() {
			int index;

			public boolean hasNext() {
				return index < size;
			}

			public T next() {
				if (index >= size) throw new NoSuchElementException();
				return get(index++);
			}
		};
	}
}
