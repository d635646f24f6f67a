package com.taldeLia.swatsniper.scene;

import com.zalrovex.lib.tween.MoveTween;

final class BounceLateCallback implements aurelienribon.tweenengine.i
{
	final BounceMidCallback	parent;

	BounceLateCallback(BounceMidCallback owner)
	{
		parent = owner;
	}

	@Override
	public final void a()
	{
		// Second, smaller rise: height 100 gives 5 units.
		float dist = parent.parent.target.height / 20;
		MoveTween.start(parent.parent.target, parent.parent.target.posX, parent.parent.target.posY - dist, 0.3F).a(
				new BounceEndCallback(this));
	}
}
