/*
 * Third reveal step: it sets the second node's alpha to 1, reaches the nodes through two parent
 * links, alpha-tweens the third node, then chains SlideFinalCallback.
 */
package com.taldeLia.swatsniper.scene;

import com.zalrovex.lib.tween.AlphaTween;
import aurelienribon.tweenengine.TweenCallback;

final class SlideThirdCallback implements TweenCallback
{
	final SlideSecondCallback	parent;

	SlideThirdCallback(SlideSecondCallback owner)
	{
		parent = owner;
	}

	@Override
	public final void onEvent()
	{
		parent.parent.secondView.setAlpha(1.0F);
		AlphaTween.start(parent.parent.thirdView, 1.00F, 0.8F).setCallback(new SlideFinalCallback(this));
	}
}
