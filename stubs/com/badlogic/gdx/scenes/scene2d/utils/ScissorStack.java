// Stand-in for libGDX's ScissorStack (not the real library): no clipping; a push always succeeds.
package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;

public class ScissorStack {
	public static void popScissors() {
	}

	/** the area is taken as is */
	public static void calculateScissors(OrthographicCamera camera, Matrix4 batchTransform, Rectangle area, Rectangle scissor) {
		// libGDX projects the area to screen pixels; this copies it unchanged.
		scissor.set(area.x, area.y, area.width, area.height);
	}

	public static boolean pushScissors(Rectangle scissor) {
		return true;
	}
}
