/*
 * Checks the main menu and what it leads to: sound and music toggles and their saved state, the
 * help pages, the first-play help, the more-games call, the back key and the exit dialog. Each
 * test starts from GameDriver.newProcess and drives the game through taps and back-key events. It
 * reads the top screen id, toggle sprite frames, NativeBridge flags and SaveData. Restarting the
 * activity shows what is kept across launches, and a replaced SecurityManager turns the game's
 * exit into an exception the test can catch.
 */
package com.taldeLia.swatsniper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;

import com.risesdk.main.RiseSdk;
import com.taldeLia.swatsniper.gameplay.SaveData;
import com.zalrovex.lib.ui.ScreenManager;
import com.zalrovex.lib.util.DebugOverlay;
import com.zalrovex.lib.util.NativeBridge;
import com.zalrovex.lib.view.AnimationSprite;

import java.io.File;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Before
	public void newProcess() {
		GameDriver.newProcess();
	}

	private static int frame(GameDriver game, String name) {
		// Element 2 of the named node's AnimationSprite state is compared as its shown frame.
		return ((short[]) ((AnimationSprite) game.node(name).component).getState())[2];
	}

	private static void back(GameDriver game) {
		// A back press is sent as key down then key up, followed by 100 ms for the screen change.
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		game.idle(100);
	}

	@Test
	public void soundAndMusicTogglesFlipStopAndComeBackAfterRestart() {
		GameDriver game = GameDriver.start();
		game.tap("sound");
		// Frame 1 with the flag false is the off state; a second tap on music turns it back on.
		assertEquals(1, frame(game, "sound"));
		assertFalse(NativeBridge.soundOn);
		game.tap("music");
		assertEquals(1, frame(game, "music"));
		assertFalse(NativeBridge.musicOn);
		game.tap("music");
		assertEquals(0, frame(game, "music"));
		assertTrue(NativeBridge.musicOn);
		// Music is left off before the restart.
		game.tap("music");

		// The activity is torn down, statics are reset and both flags are forced on, so off values
		// after the restart can only come from the save.
		game.controller.pause().stop().destroy();
		GameDriver.newProcess();
		NativeBridge.soundOn = NativeBridge.musicOn = true;
		game = GameDriver.start();
		assertFalse(NativeBridge.soundOn);
		assertFalse(NativeBridge.musicOn);
		assertEquals(1, frame(game, "sound"));
		assertEquals(1, frame(game, "music"));

		// Menu, level map and first-play help lead into the game before the pause screen is
		// pushed.
		game.idle(3000);
		game.tap("play");
		game.tap("play");
		game.tap("ok");
		ScreenManager.show(null, "gamepause"); // as GameMap's pause button does
		game.idle(3000);
		assertEquals(8, game.topId());
		// The pause screen shows the saved sound-off state and can turn it back on.
		assertEquals(1, frame(game, "sound"));
		game.tap("sound");
		assertEquals(0, frame(game, "sound"));
		assertTrue(NativeBridge.soundOn);
	}

	@Test
	public void helpShowsTwoPagesThenGoesBackToTheMenu() {
		GameDriver game = GameDriver.menu();
		game.tap("help");
		assertEquals(11, game.topId());
		assertTrue(game.node("helpLabel1").isVisible());
		assertFalse(game.node("helpLabel2").isVisible());
		// Next swaps the first help label for the second; ok then returns to the menu.
		game.tap("next");
		assertFalse(game.node("helpLabel1").isVisible());
		assertTrue(game.node("helpLabel2").isVisible());
		game.tap("ok");
		assertEquals(13, game.topId());
	}

	@Test
	public void helpOnTheFirstPlayLeadsIntoTheGameOnce() {
		GameDriver game = GameDriver.menu();
		game.tap("play");
		// The first play tap opens the map; the second, on the map, shows help first.
		game.tap("play");
		assertEquals(11, game.topId());
		game.tap("ok");
		assertEquals(6, game.topId());
		assertFalse(SaveData.firstPlay);
		// The first-play flag is cleared both in SaveData and in the DebugOverlay store.
		assertFalse(DebugOverlay.getBoolean("firstPlay."));
	}

	@Test
	public void moreGamesAsksTheAdService() {
		GameDriver game = GameDriver.menu();
		// moreShown counts calls to the ad service, so one tap adds exactly one; the menu stays on
		// top.
		int before = RiseSdk.Instance().moreShown;
		game.tap("moreGame");
		assertEquals(before + 1, RiseSdk.Instance().moreShown);
		assertEquals(13, game.topId());
	}

	@Test
	public void backRunsTheScreensBackActionOrRemovesIt() {
		GameDriver game = GameDriver.launch();
		game.idle(1000);
		// After 1 s the splash, screen 21, is on top.
		assertEquals(21, game.topId());
		back(game);
		// Back on the splash removes it and leaves no screen, yet after 8 s the menu appears
		// anyway.
		assertNull(ScreenManager.getTopScreen());
		game.idle(8000);
		assertEquals(13, game.topId());
		game.tap("help");
		// Back on help runs its back action, returning to the menu.
		back(game);
		assertEquals(13, game.topId());
	}

	@Test
	public void exitDialogClosesOrSavesAndQuits() {
		GameDriver game = GameDriver.start();
		back(game);
		game.idle(2000);
		// Back on the menu opens exit dialog 4, which shows level 1.
		assertEquals(4, game.topId());
		assertTrue(game.node("levelNum").isVisible());
		assertEquals("1", GameDriver.text(game.node("levelNum")));
		game.tap("no");
		assertEquals(13, game.topId());
		game.tap("help");
		assertEquals(11, game.topId());
		back(game);
		assertEquals(13, game.topId());
		// A second back while the dialog is open closes it, returning to the menu.
		back(game);
		game.idle(2000);
		back(game);
		assertEquals(13, game.topId());

		back(game);
		game.idle(2000);
		// The save file is deleted so the length check at the end proves yes wrote it again.
		File save = game.activity.getFileStreamPath("Sniper");
		save.delete();
		SecurityManager before = System.getSecurityManager();
		// Every permission is allowed, but exit throws with its status, so the game's System.exit
		// surfaces here instead of ending the test process.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// yes must quit with status 0; returning normally fails the test.
			game.tap("yes");
			fail("the game did not quit");
		} catch (SecurityException quit) {
			assertEquals("exit 0", quit.getMessage());
		} finally {
			// The old SecurityManager is restored whether or not the exit happened.
			System.setSecurityManager(before);
		}
		assertTrue(save.length() > 0);
	}
}
