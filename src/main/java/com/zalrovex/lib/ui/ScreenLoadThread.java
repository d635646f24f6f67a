package com.zalrovex.lib.ui;

/**
 * Runs showWithLoading off the calling thread; first field is the parent name, second the screen
 * name.
 */
final class ScreenLoadThread extends Thread
{
	private final String screenName;
	private final String screenId;
	private final Object[] args;
	
	@Override
	public final void run()
	{
		ScreenManager.showWithLoading(screenName, screenId, args);
	}	
	
	ScreenLoadThread(String screenName, String screenId, Object[] args)
	{
		super();
		
		this.screenName = screenName;
		this.screenId = screenId;
		this.args = args;
	}
}
