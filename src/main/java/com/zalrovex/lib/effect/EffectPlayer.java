package com.zalrovex.lib.effect;

import aurelienribon.tweenengine.Tween;
import com.zalrovex.lib.tween.MoveTween;
import com.zalrovex.lib.tween.ScaleTween;
import com.zalrovex.lib.view.UiNode;

/**
 * Sends an effect node to a place: it flies there in 0.5 s while taking the given scale.
 */
public final class EffectPlayer {

	public static Tween play(UiNode node, float x, float y, float scale) {
		// The scale tween runs 0.2 s, so it ends before the 0.5 s move.
		ScaleTween.start(node, scale, scale);
		// Only the move tween is returned, so a completion callback fires when the node arrives.
		return MoveTween.start(node, x, y, 0.5f);
	}
}
