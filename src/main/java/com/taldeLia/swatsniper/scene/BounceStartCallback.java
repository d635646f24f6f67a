/*
 * First step of a four-tween bounce: it tweens the target to posY minus height/10 with 0.3F, then
 * chains the mid, late and end steps. Their offsets (-h/10, +h/10, -h/20, +h/20) sum to zero, so a
 * node with height 200 moves -20, +20, -10, +10.
 */
package com.taldeLia.swatsniper.scene;

import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.tween.MoveTween;
import aurelienribon.tweenengine.TweenCallback;

final class BounceStartCallback implements TweenCallback
{
	final SceneController	host;

	final UiNode			target;

	BounceStartCallback(SceneController owner, UiNode node)
	{
		host = owner;
		target = node;
	}

	@Override
	public final void onEvent()
	{
		float dist = target.height / 10;
		MoveTween.start(target, target.posX, target.posY - dist, 0.3F).setCallback(new BounceMidCallback(this));
	}
}
