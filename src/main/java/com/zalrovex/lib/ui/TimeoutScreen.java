/*
 * Screen that on entry, and only while engine flag 16 is set, registers a timer of 5000 whose
 * callback shows the main form.
 */
package com.zalrovex.lib.ui;

import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.view.UiNode;
import com.hlsdk.utils.TimerManager;

public final class TimeoutScreen extends RootNode
{
	public TimeoutScreen(UiNode parent)
	{
		super(parent);
	}
	
	@Override
	public void onEnter()
	{
		super.onEnter();
		if (EngineState.hasFlag(16))
			TimerManager.addEventListener(new TimeoutCallback(this), 5000, (byte) 1, 0, null);
	}
}
