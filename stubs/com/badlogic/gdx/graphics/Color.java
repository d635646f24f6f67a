// Stand-in for libGDX's com.badlogic.gdx.graphics.Color (not the real library): a plain holder.
package com.badlogic.gdx.graphics;

public class Color {
	private float r, g, b, a;

	/** set(r, g, b, a) */
	public Color a(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		return this;
	}

	/** set(color) */
	public Color a(Color color) {
		return a(color.r, color.g, color.b, color.a);
	}
}
