package com.taldeLia.swatsniper.scene;

import com.zalrovex.lib.tween.MoveTween;

final class BounceMidCallback implements aurelienribon.tweenengine.i
{
	final BounceStartCallback	parent;

	BounceMidCallback(BounceStartCallback owner)
	{
		parent = owner;
	}

	@Override
	public final void a()
	{
		// Drops by the same height/10, back to the starting y.
		float dist = parent.target.height / 10;
		MoveTween.start(parent.target, parent.target.posX, parent.target.posY + dist, 0.3F).a(new BounceLateCallback(this));
	}
}
