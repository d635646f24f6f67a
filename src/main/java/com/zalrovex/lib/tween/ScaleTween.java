package com.zalrovex.lib.tween;

import aurelienribon.tweenengine.e;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.view.UiNode;

/**
 * Scales a node over 0.2 s, the button press time.
 */
public final class ScaleTween {

	public static e start(UiNode node, float scaleX, float scaleY) {
		return e.a(node, 1, 0.2f).a(scaleX, scaleY).a(EngineState.tweenManager);
	}
}
