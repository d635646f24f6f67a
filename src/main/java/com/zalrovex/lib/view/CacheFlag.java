package com.zalrovex.lib.view;

/**
 * Reference-counted cache entry; the creator holds the first reference.
 */
public final class CacheFlag<T> {

	public int count = 1;
	public T value;

	public CacheFlag(T value) {
		this.value = value;
	}
}
