/*
 * Final bounce step: it reaches the target through three parent links and tweens it to posY plus
 * height/20 with 0.3F, which cancels the third step's shift.
 */
package com.taldeLia.swatsniper.scene;

import com.zalrovex.lib.tween.MoveTween;
import aurelienribon.tweenengine.TweenCallback;

final class BounceEndCallback implements TweenCallback
{
	final BounceLateCallback	parent;

	BounceEndCallback(BounceLateCallback owner)
	{
		parent = owner;
	}

	@Override
	public final void onEvent()
	{
		// Height is read again here, so the net offset is zero only if height stayed constant
		// during the chain.
		float dist = parent.parent.parent.target.height / 20;
		MoveTween.start(parent.parent.parent.target, parent.parent.parent.target.posX, parent.parent.parent.target.posY + dist,
				0.3F);
	}
}
