package com.taldeLia.swatsniper;

import android.util.Log;

import com.zalrovex.lib.ui.RootNode;
import com.zalrovex.lib.ui.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command: builds SniperActivity under Robolectric, runs the main looper for some
 * seconds of game time and prints what a player would see. Not a test of behaviour.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
	@Test
	public void run() {
		// Robolectric's log goes to standard output, so the Log.i lines below are printed.
		ShadowLog.stream = System.out;
		GameDriver game = GameDriver.launch();
		for (int second = 1; second <= 10; second++) {
			game.idle(1000);
			// The top screen is printed once per second of game time.
			Log.i("GameLauncher", second + " s: top screen " + ScreenManager.getTopScreen().name);
		}
		StringBuilder screens = new StringBuilder();
		// Every screen id from 0 to 63 is checked. Ids with no screen on the stack are skipped.
		for (int id = 0; id < 64; id++) {
			RootNode screen = ScreenManager.findById((byte) id);
			if (screen != null) screens.append(' ').append(screen.name).append(" (").append(id).append(')');
		}
		Log.i("GameLauncher", "screens on the stack:" + screens);
		Log.i("GameLauncher", "top screen: " + ScreenManager.getTopScreen().name);
	}
}
