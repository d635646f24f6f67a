// Stand-in for libGDX's ScissorStack (not the real library): no clipping; a push always succeeds.
package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.graphics.i;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;

public class a {
	/** popScissors */
	public static void a() {
	}

	/** calculateScissors: the area is taken as is */
	public static void a(i camera, Matrix4 batchTransform, Rectangle area, Rectangle scissor) {
		scissor.set(area.x, area.y, area.width, area.height);
	}

	/** pushScissors */
	public static boolean a(Rectangle scissor) {
		return true;
	}
}
