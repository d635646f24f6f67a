/*
 * Thread wrapper that showScreen starts when no loader screen is asked for. It passes the parent
 * name, screen name and event arguments through unchanged.
 */
package com.zalrovex.lib.ui;

/**
 * Runs showWithLoading off the calling thread.
 */
final class ScreenLoadThread extends Thread
{
	private final String parentName;
	private final String screenName;
	private final Object[] args;
	
	@Override
	public final void run()
	{
		ScreenManager.showWithLoading(parentName, screenName, args);
	}	
	
	ScreenLoadThread(String parentName, String screenName, Object[] args)
	{
		super();
		
		this.parentName = parentName;
		this.screenName = screenName;
		this.args = args;
	}
}
