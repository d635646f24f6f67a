/*
 * Checks that progress outlives a process restart. Each test drives the game through GameDriver,
 * changes SaveData by taps or by direct calls, tears the activity down, starts a new process on
 * the same storage and reads the values back. The gift test does not wait for real time: it moves
 * the stored enter time backwards, then reads the gift level from the air-strike shop's levelNum
 * label. The last test writes unreadable bytes over the save file and checks that loading falls
 * back to the defaults.
 */
package com.taldeLia.swatsniper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldeLia.swatsniper.gameplay.MedalItem;
import com.taldeLia.swatsniper.gameplay.SaveData;
import com.taldeLia.swatsniper.gameplay.SceneItem;
import com.zalrovex.lib.util.DebugOverlay;
import com.zalrovex.lib.util.NativeBridge;
import com.zalrovex.lib.view.UiNode;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
	/**
	 * Milliseconds in a minute, used to shift the stored enter time; for example, 59 * MINUTE is
	 * 3,540,000 ms.
	 */
	private static final long MINUTE = 60 * 1000;

	@Before
	public void newProcess() {
		// Each test starts as a fresh process, so statics left by an earlier test do not carry
		// over.
		GameDriver.newProcess();
	}

	/** Closes the game and starts it again on the same storage, as a new process would. */
	private static GameDriver restart(GameDriver game) {
		// Runs the lifecycle down in Android's order before the process is replaced.
		game.controller.pause().stop().destroy();
		GameDriver.newProcess();
		return GameDriver.menu();
	}

	/** The gift label of the air-strike shop, opened from the medkit shop, then back. */
	private static String giftLabel(GameDriver game) {
		game.tap("airstrike");
		UiNode label = game.node("levelNum");
		// A hidden label is returned as the empty string, which is how the gift test writes "no
		// gift ready"; the tap back to the medkit shop returns the caller to where it started.
		String shown = label.isVisible() ? GameDriver.text(label) : "";
		game.tap("medkit");
		return shown;
	}

	@Test
	public void claimingTheGiftRestartsTheWaitAndIsKeptAfterRestart() {
		GameDriver game = GameDriver.menu();
		game.tap("shop");
		// On a first start, screen 14, the medkit shop, shows gift level 1 at once.
		assertEquals(14, game.topId());
		assertEquals("1", GameDriver.text(game.node("levelNum")));
		game.tap("gift");
		assertFalse(game.node("levelNum").isVisible());
		// Claiming the gift clears the stored reward flag as well as hiding the label.
		assertFalse(DebugOverlay.getBoolean("hasReward."));

		game = restart(game);
		game.tap("shop");
		assertFalse(game.node("levelNum").isVisible());
	}

	@Test
	public void giftIsReadyAfterItsLevelsMinutesOrOnANewDay() {
		GameDriver game = GameDriver.menu();
		game.tap("shop");
		game.tap("gift");
		long now = System.currentTimeMillis();
		// After level 1 is claimed, level 2 needs 60 minutes, so 59 minutes back shows nothing and
		// exactly 60 shows "2"; level 3 also needs 60, and level 4 needs 120, so 119 is still too
		// early.
		SaveData.setEnterTime(now - 59 * MINUTE);
		assertEquals("", giftLabel(game));
		SaveData.setEnterTime(now - 60 * MINUTE);
		assertEquals("2", giftLabel(game));
		game.tap("gift");
		SaveData.setEnterTime(now - 60 * MINUTE);
		assertEquals("3", giftLabel(game));
		game.tap("gift");
		SaveData.setEnterTime(now - 119 * MINUTE);
		assertEquals("", giftLabel(game));
		SaveData.setEnterTime(now - 120 * MINUTE);
		assertEquals("4", giftLabel(game));
		game.tap("gift");
		// Once level 4 is claimed, the chain starts over at level 1, which is ready with no wait.
		assertEquals("1", giftLabel(game));

		game.tap("gift");
		// Moving the stored day forward makes the gift ready again at level 1 and resets the enter
		// time to the present, so it is at least the earlier now.
		SaveData.setDayEnterGame(SaveData.dayEnterGame + 1);
		assertEquals("1", giftLabel(game));
		assertTrue(SaveData.timeEnterGame >= now);
	}

	@Test
	public void progressComesBackInANewActivity() {
		GameDriver game = GameDriver.menu();
		// Snapshots are taken before the changes, so the asserts compare differences rather than
		// assume an empty save.
		int coins = SaveData.getCoin(), medkits = SaveData.medkits, air = SaveData.airStrikes;
		SaveData.addCoin(400, true);
		SaveData.addMedkit(2);
		SaveData.addAirStrikes(3);
		SaveData.unlockGun(1);
		SaveData.unlockScene(1);
		SceneItem.selectedIndex = 0;
		MedalItem.selectedLevel = 0;
		SaveData.addMedal((short) 0);
		// selectedIndex and selectedLevel choose scene 0 and level 0 for addMedal; gold records
		// medal1Count after the medal so the reloaded count can be compared with it.
		int gold = SaveData.medal1Count;
		game.tap("sound");

		game.controller.pause().stop().destroy();
		// The flag is forced back on before the new process, so a false value after the restart
		// can only come from the stored sound-off tap.
		NativeBridge.soundOn = true;
		GameDriver.newProcess();
		game = GameDriver.menu();

		assertEquals(coins + 400, SaveData.getCoin());
		assertEquals(medkits + 2, SaveData.medkits);
		assertEquals(air + 3, SaveData.airStrikes);
		assertTrue(SaveData.gunUnlocked[1]);
		assertTrue(SaveData.sceneUnlocked[1]);
		assertEquals(0, SaveData.medals.get(0)[0]);
		assertEquals(gold, SaveData.medal1Count);
		assertFalse(NativeBridge.soundOn);
		game.tap("shop");
		// The shop's coin label shows the reloaded total.
		assertEquals(String.valueOf(coins + 400), GameDriver.text(game.node("coinNum")));
	}

	@Test
	public void missingOrUnreadableSaveStartsFromTheDefaults() throws Exception {
		// getFileStreamPath gives the app-private file with that name; a fresh process has not
		// written it yet.
		File save = RuntimeEnvironment.getApplication().getFileStreamPath(GameConfig.CONF_DATA_FILE);
		assertFalse(save.exists());
		GameDriver game = GameDriver.menu();
		boolean[] defaultGuns = { true, false, false, false };
		assertArrayEquals(defaultGuns, SaveData.gunUnlocked);
		assertTrue(SaveData.firstPlay);
		SaveData.unlockGun(1);
		// These changes give the later asserts something to lose if the unreadable file were taken
		// as a real save.
		SaveData.markFirstPlayDone();
		game.controller.pause().stop().destroy();

		// Replaces the save with plain text that cannot be read as one.
		Files.write(save.toPath(), "not a save".getBytes());
		GameDriver.newProcess();
		game = GameDriver.menu();
		assertEquals(13, game.topId());
		assertArrayEquals(defaultGuns, SaveData.gunUnlocked);
		assertTrue(SaveData.firstPlay);
		assertTrue(NativeBridge.soundOn);
	}
}
