/*
 * Timer callback that shows the configured main form, which pops any screens above it when it is
 * already on the stack.
 */
package com.zalrovex.lib.ui;

import com.zalrovex.lib.Config;
import com.hlsdk.utils.ITimerCallback;

final class TimeoutCallback implements ITimerCallback
{
	final TimeoutScreen screen;
	
	public final void onTimesUp(short timerId, Object source, int result)
	{
		ScreenManager.show(null, Config.CONF_MAIN_FORM_NAME);
	}	
	
	TimeoutCallback(TimeoutScreen screen)
	{
		this.screen = screen;
	}
}
