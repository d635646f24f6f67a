// Stand-in for libGDX's MathUtils (not the real library): trigonometry in degrees.
package com.badlogic.gdx.math;

public class b {
	/** cosDeg */
	public static float b(float degrees) {
		return (float) Math.cos(Math.toRadians(degrees));
	}

	/** sinDeg */
	public static float a(float degrees) {
		return (float) Math.sin(Math.toRadians(degrees));
	}
}
