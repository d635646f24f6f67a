// Stand-in for libGDX's Array, obfuscated copy (not the real library): the same class as utils.Array.
package com.badlogic.gdx.utils;

public class a<T> extends Array<T> {
	public a() {
		super(16);
	}

	public a(int capacity) {
		super(capacity);
	}
}
