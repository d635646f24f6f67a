// Stand-in for libGDX's OrthographicCamera (not the real library): holds a position and a combined matrix; no maths.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class i {
	/** position */
	public final Vector3 a = new Vector3();
	/** combined */
	public final Matrix4 f = new Matrix4();

	public i(float viewportWidth, float viewportHeight) {
	}

	/** update */
	public void a() {
	}
}
