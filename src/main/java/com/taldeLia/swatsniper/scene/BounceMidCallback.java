/*
 * Second bounce step: it adds height/10 to posY, which undoes the first step, and then chains
 * BounceLateCallback. For example, a node with height 200 moves +20 here.
 */
package com.taldeLia.swatsniper.scene;

import com.zalrovex.lib.tween.MoveTween;
import aurelienribon.tweenengine.TweenCallback;

final class BounceMidCallback implements TweenCallback
{
	final BounceStartCallback	parent;

	BounceMidCallback(BounceStartCallback owner)
	{
		parent = owner;
	}

	@Override
	public final void onEvent()
	{
		float dist = parent.target.height / 10;
		MoveTween.start(parent.target, parent.target.posX, parent.target.posY + dist, 0.3F).setCallback(new BounceLateCallback(this));
	}
}
