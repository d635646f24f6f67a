// Stand-in for libGDX's OrthographicCamera (not the real library): holds a position and a combined matrix; no maths.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class OrthographicCamera {
	public final Vector3 position = new Vector3();
	public final Matrix4 combined = new Matrix4();

	public OrthographicCamera(float viewportWidth, float viewportHeight) {
	}

	/**
	 * Leaves combined as is; libGDX recomputes it from the position and viewport.
	 */
	public void update() {
	}
}
