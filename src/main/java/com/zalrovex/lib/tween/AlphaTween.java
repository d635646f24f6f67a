/*
 * Starts a type 2 tween, which TweenSetup maps to node alpha, on the shared engine tween manager.
 */
package com.zalrovex.lib.tween;

import aurelienribon.tweenengine.Tween;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.view.UiNode;

/**
 * Fades a node to an alpha.
 */
public final class AlphaTween {

	public static Tween start(UiNode node, float alpha, float duration) {
		return Tween.to(node, 2, duration).target(alpha).start(EngineState.tweenManager);
	}
}
