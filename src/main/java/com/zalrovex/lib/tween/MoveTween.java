package com.zalrovex.lib.tween;

import aurelienribon.tweenengine.e;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.view.UiNode;

/**
 * Moves a node to a position.
 */
public final class MoveTween {

	/**
	 * @return the started tween, on which the caller may set a completion callback
	 */
	public static e start(UiNode node, float x, float y, float duration) {
		return e.a(node, 0, duration).a(x, y).a(EngineState.tweenManager);
	}
}
