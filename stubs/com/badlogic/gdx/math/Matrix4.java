// Stand-in for libGDX's Matrix4 (not the real library): no maths is needed without GL.
package com.badlogic.gdx.math;

public class Matrix4 {
	/**
	 * Copies nothing; libGDX copies the other matrix's values.
	 */
	public Matrix4 set(Matrix4 matrix) {
		return this;
	}
}
