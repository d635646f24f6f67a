/*
 * Checks the level map that play opens from the main menu: scene and level choice, unlocking a
 * scene, the rank table and the tab buttons. Each test starts from the statics a new process would
 * have, then opens the map and acts through taps or direct SaveData calls. Results are read back
 * from the level and scene cells among the top screen's direct children. Ids from ScreenManager
 * confirm which screen is on top and which have left the stack.
 */
package com.taldeLia.swatsniper;

import static com.taldeLia.swatsniper.GameDriver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.risesdk.main.RiseSdk;
import com.taldeLia.swatsniper.gameplay.MedalItem;
import com.taldeLia.swatsniper.gameplay.RankRow;
import com.taldeLia.swatsniper.gameplay.SaveData;
import com.taldeLia.swatsniper.gameplay.SceneItem;
import com.taldeLia.swatsniper.scene.SceneController;
import com.zalrovex.lib.ui.ScreenManager;
import com.zalrovex.lib.util.DebugOverlay;
import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.UiNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The level map: scenes, levels, unlocking a scene, the rank table, the tab codes. */
@RunWith(RobolectricTestRunner.class)
public class LevelMapTest {
	/**
	 * Set by openMap; the helpers below read the top screen through it.
	 */
	private GameDriver game;

	/** Robolectric keeps the game's statics between tests: begin each one as a new process would. */
	@Before
	public void newProcess() {
		GameDriver.newProcess();
		SceneItem.selectedIndex = 0;
		// a missing save key is seeded from these fields
		SaveData.addCoin(100 - SaveData.getCoin(), false);
		SaveData.totalScore = SaveData.medal1Count = SaveData.medal2Count = SaveData.medal3Count = 0;
	}

	private void openMap() {
		// GameDriver.start waits until the main menu is shown.
		game = GameDriver.start();
		game.idle(1500); // the menu buttons slide in
		game.tap("play");
	}

	/** The n-th child of that class on the top screen. */
	private UiNode item(Class<?> type, int n) {
		// Matches by isInstance on direct children only, so subclasses count as well; n counts
		// down with each match.
		for (int i = 0; i < game.top().children.size; i++) {
			UiNode child = game.top().children.get(i);
			if (type.isInstance(child) && n-- == 0) return child;
		}
		// Null rather than an error, which count relies on.
		return null;
	}

	private int count(Class<?> type) {
		// Asks for the next index until item returns null, e.g. 21 level cells give 21.
		int n = 0;
		while (item(type, n) != null) n++;
		return n;
	}

	private static int frame(UiNode node) {
		return ((short[]) ((AnimationSprite) node.component).getState())[2];
	}

	/**
	 * Frames of the first cells level cells in child order.
	 */
	private int[] levelFrames(int cells) {
		int[] frames = new int[cells];
		for (int i = 0; i < cells; i++) frames[i] = frame(item(MedalItem.class, i));
		return frames;
	}

	@Test
	public void playOnTheMainMenuOpensTheLevelMap() {
		openMap();
		assertEquals(20, game.topId());
		// Four guns are known to SceneController once the map is open.
		assertEquals(4, SceneController.gunCount);
		assertEquals("100", text(game.node("coinNum")));
		// Only scene 0 starts open; scenes 1 and 2 show their lock.
		assertFalse(GameDriver.find(item(SceneItem.class, 0), "lock").isVisible());
		assertTrue(GameDriver.find(item(SceneItem.class, 1), "lock").isVisible());
		assertTrue(GameDriver.find(item(SceneItem.class, 2), "lock").isVisible());
		assertEquals(21, count(MedalItem.class));

		SaveData.addMedal((short) 0); // gold won on level 1, as a level's end records it
		// Going back and pressing play again rebuilds the map, so it reads the medal recorded
		// above; the 1500 ms lets the menu buttons slide in.
		game.tap("back");
		game.idle(1500);
		game.tap("play");
		assertEquals("1", text(game.node("goldMedal")));
		// Frame 0 on level 1's medal icon is the one shown after the gold medal added above.
		UiNode medal = GameDriver.find(item(MedalItem.class, 0), "medalIcon");
		assertTrue(medal.isVisible());
		assertEquals(0, frame(medal));
	}

	@Test
	public void aSceneAndALevelAreChosenThenPlayed() {
		openMap();
		game.tap(item(SceneItem.class, 1));
		assertEquals(1, SceneItem.selectedIndex);
		// A locked scene can still be selected, and it then shows its lock label.
		assertTrue(game.node("lockLabel").isVisible());

		// Progress 2 in scene 0 opens two levels, so selecting the scene picks level index 1, the
		// last open one.
		SaveData.updateSceneLevel(0, 2);
		game.tap(item(SceneItem.class, 0));
		assertEquals(1, MedalItem.selectedLevel);
		game.tap(item(MedalItem.class, 0));
		assertEquals(0, MedalItem.selectedLevel);
		// The selected cell shows frame 2.
		assertEquals(2, frame(item(MedalItem.class, 0)));

		game.tap("play"); // the first play shows the help first
		assertEquals(11, game.topId());
		game.tap("ok");
		assertEquals(6, game.topId());
	}

	@Test
	public void aSceneIsUnlockedWithCoins() {
		openMap();
		game.tap(item(SceneItem.class, 1));
		game.tap("unlock"); // 100 coins: not enough
		assertEquals(15, game.topId());
		// The next rewarded video pays 5000, so 100 coins become 5100.
		RiseSdk.Instance().setNextReward("5000");
		game.tap("video");
		assertEquals(20, game.topId());
		assertEquals("5100", text(game.node("coinNum")));

		game.tap("unlock");
		// Screen 17 shows the 5000 price in coinNum while the balance is still 5100.
		assertEquals(17, game.topId());
		assertEquals("5000", text(game.node("coinNum")));
		// Cancel returns to the map without charging or unlocking.
		game.tap("cancel");
		assertEquals(20, game.topId());
		assertEquals(5100, SaveData.getCoin());
		assertFalse(SaveData.sceneUnlocked[1]);

		game.tap("unlock");
		// Paying leaves 5100 - 5000 = 100, opens scene 1 and selects its first level, frame 2.
		game.tap("pay");
		assertEquals(20, game.topId());
		assertEquals("100", text(game.node("coinNum")));
		assertFalse(GameDriver.find(item(SceneItem.class, 1), "lock").isVisible());
		assertFalse(game.node("unlock").isVisible());
		assertEquals(2, frame(item(MedalItem.class, 0)));

		DebugOverlay.init(); // what the next launch reads
		SaveData.load();
		assertTrue(SaveData.sceneUnlocked[1]);
		// An unlocked scene starts with one level open.
		assertEquals(1, SaveData.sceneMaxLevel[1]);
		assertEquals(100, SaveData.getCoin());
	}

	@Test
	public void theRankTableShowsTheCurrentProgress() {
		openMap();
		SaveData.addScore(800); // as a won level records it
		SaveData.addMedal((short) 0);
		game.tap("rank");
		assertEquals(18, game.topId());
		// The table always shows five rows; the second is empty, with score 0.
		assertEquals(5, count(RankRow.class));
		UiNode first = item(RankRow.class, 0);
		assertEquals("1", text(GameDriver.find(first, "rankNum")));
		assertEquals("800", text(GameDriver.find(first, "scoreNum")));
		assertEquals("1", text(GameDriver.find(first, "medal1")));
		// The second row is numbered 2.
		assertEquals("2", text(GameDriver.find(item(RankRow.class, 1), "rankNum")));
		assertEquals("0", text(GameDriver.find(item(RankRow.class, 1), "scoreNum")));
		game.tap("back");
		assertEquals(20, game.topId());
	}

	@Test
	public void tabsMoveBetweenScreensEachOpenOnce() {
		openMap();
		// Tabs replace one another: after returning to the level map, neither 10 nor 22 is left on
		// the stack.
		game.tap("upgrades");
		assertEquals(22, game.topId());
		game.tap("gunShop");
		assertEquals(10, game.topId());
		game.tap("level");
		assertEquals(20, game.topId());
		assertNull(ScreenManager.findById((byte) 10));
		assertNull(ScreenManager.findById((byte) 22));
		game.tap("back");
		// Back on the map returns to the main menu, 13.
		assertEquals(13, game.topId());

		// Waits for the menu buttons to slide in before shop is tapped.
		game.idle(3000);
		game.tap("shop");
		assertEquals(14, game.topId());
		game.tap("airstrike");
		// airstrike opens screen 2; medkit closes it and returns to the shop, 14.
		assertEquals(2, game.topId());
		game.tap("medkit");
		assertEquals(14, game.topId());
		assertNull(ScreenManager.findById((byte) 2));
		RiseSdk.Instance().setNextReward("300");
		game.tap("freeCoins");
		// 100 coins plus a 300 reward.
		assertEquals(400, SaveData.getCoin());
	}

	// rules

	@Test
	public void aScenesProgressOpensItsLevels() {
		openMap();
		// Progress 3 opens three levels: the first two show frame 1, the selected third frame 2,
		// and the locked rest frame 0.
		SaveData.updateSceneLevel(0, 3);
		game.tap(item(SceneItem.class, 0));
		assertEquals(2, MedalItem.selectedLevel);
		assertArrayEquals(new int[] {1, 1, 2, 0, 0}, levelFrames(5));
		// Tapping locked level 4 leaves the selection at 2.
		game.tap(item(MedalItem.class, 3));
		assertEquals(2, MedalItem.selectedLevel);

		game.tap(item(SceneItem.class, 2)); // locked: no level open, play refused
		// With scene 2 locked no level is open, every cell shows frame 0 and tapping one keeps the
		// old selection.
		assertArrayEquals(new int[] {0, 0, 0}, levelFrames(3));
		game.tap(item(MedalItem.class, 0));
		assertEquals(2, MedalItem.selectedLevel);
		// Play is refused and the map stays on top.
		game.tap("play");
		assertEquals(20, game.topId());
	}

	@Test
	public void theUnlockPriceIsPerSceneAndNeedsTheWholeSum() {
		openMap();
		// The unlock button is hidden while the open scene 0 is selected.
		assertFalse(game.node("unlock").isVisible());
		game.tap(item(SceneItem.class, 1));
		assertEquals("5000", text(game.node("unlockCoinNum")));
		game.tap(item(SceneItem.class, 2));
		assertEquals("10000", text(game.node("unlockCoinNum")));

		// 100 + 9899 = 9999, one coin short of scene 2's 10000.
		SaveData.addCoin(9899, false);
		game.tap("unlock");
		assertEquals(15, game.topId());
		// Closing the not-enough screen charges nothing.
		game.tap("close");
		assertEquals(20, game.topId());
		assertEquals(9999, SaveData.getCoin());
		// With exactly 10000 the price screen 17 opens.
		SaveData.addCoin(1, false);
		game.tap("unlock");
		assertEquals(17, game.topId());
	}

	@Test
	public void theRankKeepsTheFiveBestInOrder() {
		openMap();
		for (int score : new int[] {300, 900, 500, 100, 700, 200, 500}) {
			// The first argument goes to medal1Rank, so score 900 is stored with 9 beside it.
			SaveData.insertRank(score / 100, 0, 0, score);
		}
		// Seven inserts keep the best five in falling order; both 500s stay, while 200 and 100
		// fall off.
		assertArrayEquals(new int[] {900, 700, 500, 500, 300}, SaveData.scoreRank);
		assertArrayEquals(new int[] {9, 7, 5, 5, 3}, SaveData.medal1Rank);
		SaveData.insertRank(1, 0, 0, 300); // not above any row
		// A score equal to the last row does not push in.
		assertArrayEquals(new int[] {900, 700, 500, 500, 300}, SaveData.scoreRank);
	}
}
