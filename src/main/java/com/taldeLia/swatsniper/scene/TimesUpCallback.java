/*
 * Timer callback that calls EngineState.onGameClose when it fires, ignoring the object id and both
 * parameters.
 */
package com.taldeLia.swatsniper.scene;

import com.zalrovex.lib.EngineState;
import com.hlsdk.utils.ITimerCallback;

final class TimesUpCallback implements ITimerCallback
{
	final SceneController	host;

	TimesUpCallback(SceneController owner)
	{
		host = owner;
	}

	@Override
	public final void onTimesUp(short objectId, Object param1, int param2)
	{
		EngineState.onGameClose();
	}
}
