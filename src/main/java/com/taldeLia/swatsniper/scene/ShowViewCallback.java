package com.taldeLia.swatsniper.scene;

import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.tween.ScaleTween;

final class ShowViewCallback implements aurelienribon.tweenengine.i
{

	final UiNode	target;

	ShowViewCallback(UiNode node)
	{
		this.target = node;
	}

	@Override
	public final void a()
	{
		// Skips a null node or a node with no component, so no tween starts on it.
		if (target != null && target.component != null)
		{
			// Scales the node to 1.0 on both axes.
			ScaleTween.start(target, 1.0f, 1.0f);
		}
	}

}
