// Stand-in for libGDX's Matrix4 (not the real library): no maths is needed without GL.
package com.badlogic.gdx.math;

public class Matrix4 {
	/** set */
	public Matrix4 a(Matrix4 matrix) {
		return this;
	}
}
