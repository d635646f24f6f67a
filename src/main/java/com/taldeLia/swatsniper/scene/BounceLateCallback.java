/*
 * Third bounce step: it tweens the target to posY minus height/20 with 0.3F and attaches
 * BounceEndCallback, which reverses that half-size shift.
 */
package com.taldeLia.swatsniper.scene;

import com.zalrovex.lib.tween.MoveTween;
import aurelienribon.tweenengine.TweenCallback;

final class BounceLateCallback implements TweenCallback
{
	final BounceMidCallback	parent;

	BounceLateCallback(BounceMidCallback owner)
	{
		parent = owner;
	}

	@Override
	public final void onEvent()
	{
		float dist = parent.parent.target.height / 20;
		MoveTween.start(parent.parent.target, parent.parent.target.posX, parent.parent.target.posY - dist, 0.3F).setCallback(
				new BounceEndCallback(this));
	}
}
