/*
 * Second reveal step: it sets the first node's alpha to 1, alpha-tweens the second node with 1.00F
 * and 0.8F, then chains SlideThirdCallback.
 */
package com.taldeLia.swatsniper.scene;

import com.zalrovex.lib.tween.AlphaTween;
import aurelienribon.tweenengine.TweenCallback;

final class SlideSecondCallback implements TweenCallback
{
	final OpenPanelCallback	parent;

	SlideSecondCallback(OpenPanelCallback owner)
	{
		parent = owner;
	}

	@Override
	public final void onEvent()
	{
		parent.firstView.setAlpha(1.0F);
		AlphaTween.start(parent.secondView, 1.00F, 0.8F).setCallback(new SlideThirdCallback(this));
	}
}
