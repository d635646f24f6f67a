/*
 * Last reveal step: it sets the third node's alpha to 1 and moves the fourth through seventh nodes
 * together to posY minus 240 with 0.8F. It then puts the eighth node's AnimationSprite into mode 4
 * with the star count.
 */
package com.taldeLia.swatsniper.scene;

import com.taldeLia.swatsniper.TouchInputView;
import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.tween.MoveTween;
import aurelienribon.tweenengine.TweenCallback;

final class SlideFinalCallback implements TweenCallback
{
	final SlideThirdCallback	parent;

	SlideFinalCallback(SlideThirdCallback owner)
	{
		parent = owner;
	}

	@Override
	public final void onEvent()
	{
		parent.parent.parent.thirdView.setAlpha(1.0F);
		MoveTween.start(parent.parent.parent.fourthView, parent.parent.parent.fourthView.posX, parent.parent.parent.fourthView.posY
				- 240, 0.8F);
		MoveTween.start(parent.parent.parent.fifthView, parent.parent.parent.fifthView.posX, parent.parent.parent.fifthView.posY
				- 240, 0.8F);
		MoveTween.start(parent.parent.parent.sixthView, parent.parent.parent.sixthView.posX, parent.parent.parent.sixthView.posY
				- 240, 0.8F);
		MoveTween.start(parent.parent.parent.seventhView, parent.parent.parent.seventhView.posX,
				parent.parent.parent.seventhView.posY - 240, 0.8F);
		// When no game map exists, stars stays 0, so setMode still receives a one-element array,
		// {0}.
		short stars = 0;
		if (TouchInputView.gameMap != null)
		{
			stars = TouchInputView.gameMap.getStars();
		}
		((AnimationSprite) parent.parent.parent.eighthView.component).setMode((byte) 4,
				new short[] { stars });
	}
}
