package com.taldeLia.swatsniper.scene;

import com.zalrovex.lib.tween.AlphaTween;

final class SlideThirdCallback implements aurelienribon.tweenengine.i
{
	final SlideSecondCallback	parent;

	SlideThirdCallback(SlideSecondCallback owner)
	{
		parent = owner;
	}

	@Override
	public final void a()
	{
		// Pins the second view's alpha at 1 before the third view fades.
		parent.parent.secondView.setAlpha(1.0F);
		AlphaTween.start(parent.parent.thirdView, 1.00F, 0.8F).a(new SlideFinalCallback(this));
	}
}
