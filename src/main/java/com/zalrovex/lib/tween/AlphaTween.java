package com.zalrovex.lib.tween;

import aurelienribon.tweenengine.e;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.view.UiNode;

/**
 * Fades a node to an alpha.
 */
public final class AlphaTween {

	public static e start(UiNode node, float alpha, float duration) {
		return e.a(node, 2, duration).a(alpha).a(EngineState.tweenManager);
	}
}
