/*
 * Tween-end callback that clears the pager's drag flag, which hides the neighbour pages, and
 * forgets the finished snap tween.
 */
package com.zalrovex.lib.ui;

import aurelienribon.tweenengine.TweenCallback;

final class PageSnapCallback implements TweenCallback
{
	final PagedView page;
	
	public final void onEvent()
	{
		page.dragging = false;
		page.snapTween = null;
	}
	
	PageSnapCallback(PagedView page)
	{
		this.page = page;
	}
}
