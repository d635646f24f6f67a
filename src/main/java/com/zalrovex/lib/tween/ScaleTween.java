package com.zalrovex.lib.tween;

import aurelienribon.tweenengine.Tween;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.view.UiNode;

/**
 * Scales a node over 0.2 s, the button press time.
 */
public final class ScaleTween {

	public static Tween start(UiNode node, float scaleX, float scaleY) {
		// Type 1 is scale in TweenSetup; the 0.2 s duration cannot be changed by callers.
		return Tween.to(node, 1, 0.2f).target(scaleX, scaleY).start(EngineState.tweenManager);
	}
}
