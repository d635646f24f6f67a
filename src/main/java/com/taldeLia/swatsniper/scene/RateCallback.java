package com.taldeLia.swatsniper.scene;

import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.ui.ScreenManager;
import com.zalrovex.lib.util.DebugOverlay;
import com.risesdk.main.RiseSdk;
import com.taldeLia.swatsniper.TouchInputView;
import com.taldeLia.swatsniper.gameplay.SaveData;
import aurelienribon.tweenengine.TweenCallback;

final class RateCallback implements TweenCallback
{
	final SceneController	host;

	final UiNode			target;

	RateCallback(SceneController owner, UiNode node)
	{
		host = owner;
		target = node;
	}

	@Override
	public final void onEvent()
	{
		// Saved data is written before the panel is removed and the rate request is made.
		DebugOverlay.flush();
		DebugOverlay.flush();

		// Removes the node from the root layer and unregisters screen 19, then shows the win
		// screen with the results the map kept.
		target.topLevel.detachChild(target);
		ScreenManager.removeById(19);

		TouchInputView.gameMap.showWinScreen();

		RiseSdk.Instance().rate();
	}
}
