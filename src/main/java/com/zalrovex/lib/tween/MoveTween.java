package com.zalrovex.lib.tween;

import aurelienribon.tweenengine.Tween;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.view.UiNode;

/**
 * Moves a node to a position.
 */
public final class MoveTween {

	/**
	 * @return the started tween, on which the caller may set a completion callback
	 */
	public static Tween start(UiNode node, float x, float y, float duration) {
		// Type 0 targets the position; the tween runs on the shared EngineState manager.
		return Tween.to(node, 0, duration).target(x, y).start(EngineState.tweenManager);
	}
}
