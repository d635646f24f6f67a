// Stand-in for libGDX's Vector2 (not the real library).
package com.badlogic.gdx.math;

public class Vector2 {
	public float x, y;

	/** set */
	public Vector2 a(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	/** set */
	public Vector2 a(Vector2 v) {
		return a(v.x, v.y);
	}

	/** dst */
	public float b(Vector2 v) {
		float dx = v.x - x, dy = v.y - y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
