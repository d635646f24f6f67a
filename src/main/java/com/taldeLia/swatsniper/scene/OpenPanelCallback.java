/*
 * Starts a staged reveal of eight nodes. It alpha-tweens the first node with arguments 1.00F and
 * 0.8F. SlideSecond, SlideThird and SlideFinal then each pin the previous node at alpha 1 and
 * start the next tween, reading these fields back through their parent links.
 */
package com.taldeLia.swatsniper.scene;

import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.tween.AlphaTween;
import aurelienribon.tweenengine.TweenCallback;

final class OpenPanelCallback implements TweenCallback
{
	final SceneController	host;

	final UiNode			firstView;

	final UiNode			secondView;

	final UiNode			thirdView;

	final UiNode			fourthView;

	final UiNode			fifthView;

	final UiNode			sixthView;

	final UiNode			seventhView;

	final UiNode			eighthView;

	OpenPanelCallback(SceneController owner, UiNode node1, UiNode node2, UiNode node3, UiNode node4, UiNode node5,
			UiNode node6, UiNode node7, UiNode node8)
	{
		host = owner;
		firstView = node1;
		secondView = node2;
		thirdView = node3;
		fourthView = node4;
		fifthView = node5;
		sixthView = node6;
		seventhView = node7;
		eighthView = node8;
	}

	@Override
	public final void onEvent()
	{
		AlphaTween.start(firstView, 1.00F, 0.8F).setCallback(new SlideSecondCallback(this));
	}
}
