// Stand-in for libGDX's com.badlogic.gdx.utils.Array (not the real library). Iteration is index-based and fresh per call.
package com.badlogic.gdx.utils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class Array<T> implements Iterable<T> {
	public int size;
	private Object[] items;

	public Array() {
		this(16);
	}

	public Array(int capacity) {
		// A capacity below one still gets one slot, where libGDX fails on a negative capacity.
		items = new Object[Math.max(capacity, 1)];
	}

	@SuppressWarnings("unchecked")
	public T get(int index) {
		if (index < 0 || index >= size) throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		return (T) items[index];
	}

	public void add(T value) {
		if (size == items.length) items = Arrays.copyOf(items, size * 2 + 1);
		items[size] = value;
		size++;
	}

	/** identity compares with ==, otherwise equals */
	public boolean removeValue(T value, boolean identity) {
		for (int i = 0; i < size; i++) {
			Object item = items[i];
			if (identity ? item == value : (value == null ? item == null : value.equals(item))) {
				System.arraycopy(items, i + 1, items, i, size - i - 1);
				items[size - 1] = null;
				size--;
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

	public T first() {
		if (size == 0) throw new IllegalStateException("Array is empty.");
		return get(0);
	}

	public void clear() {
		Arrays.fill(items, 0, size, null);
		size = 0;
	}

	public void shrink() {
		if (items.length > size) items = Arrays.copyOf(items, Math.max(size, 1));
	}

	public Iterator<T> iterator() {
		// Its remove() throws UnsupportedOperationException, unlike libGDX's array iterator, which
		// removes the last item returned.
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
