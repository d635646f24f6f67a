// Stand-in for libGDX's MathUtils (not the real library): trigonometry in degrees.
package com.badlogic.gdx.math;

public class MathUtils {
	public static float cosDeg(float degrees) {
		// Exact here; libGDX reads a lookup table, so values differ slightly.
		return (float) Math.cos(Math.toRadians(degrees));
	}

	public static float sinDeg(float degrees) {
		return (float) Math.sin(Math.toRadians(degrees));
	}
}
