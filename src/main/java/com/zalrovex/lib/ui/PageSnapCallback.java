package com.zalrovex.lib.ui;

final class PageSnapCallback implements aurelienribon.tweenengine.i
{
	final PagedView page;
	
	/**
	 * Snap finished: stop drawing neighbour pages and allow a new tween.
	 */
	public final void a()
	{
		page.dragging = false;
		page.snapTween = null;
	}
	
	PageSnapCallback(PagedView page)
	{
		this.page = page;
	}
}
