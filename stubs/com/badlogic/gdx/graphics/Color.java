// Stand-in for libGDX's com.badlogic.gdx.graphics.Color (not the real library): r, g, b, a and the packed float.
package com.badlogic.gdx.graphics;

public class Color {
	public float r, g, b, a;

	public Color set(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		return this;
	}

	public Color set(Color color) {
		return set(color.r, color.g, color.b, color.a);
	}

	/** ABGR bytes packed into a float */
	public float toFloatBits() {
		int bits = ((int) (255 * a) << 24) | ((int) (255 * b) << 16) | ((int) (255 * g) << 8) | (int) (255 * r);
		return Float.intBitsToFloat(bits & 0xfeffffff);
	}
}
