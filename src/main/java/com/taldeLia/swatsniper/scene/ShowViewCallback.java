/*
 * Scale-tweens a node with 1.0f, 1.0f once the preceding tween ends. It does nothing when the node
 * or its component is null.
 */
package com.taldeLia.swatsniper.scene;

import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.tween.ScaleTween;
import aurelienribon.tweenengine.TweenCallback;

final class ShowViewCallback implements TweenCallback
{

	final UiNode	target;

	ShowViewCallback(UiNode node)
	{
		this.target = node;
	}

	@Override
	public final void onEvent()
	{
		if (target != null && target.component != null)
		{
			ScaleTween.start(target, 1.0f, 1.0f);
		}
	}

}
