package com.taldeLia.swatsniper;

import static com.taldeLia.swatsniper.GameDriver.find;
import static com.taldeLia.swatsniper.GameDriver.text;
import static org.junit.Assert.*;

import com.taldeLia.swatsniper.gameplay.SaveData;
import com.zalrovex.lib.ui.ScrollList;
import com.zalrovex.lib.util.DebugOverlay;
import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.UiNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Achievement screen (1): tabs, scrolling lists, progress from SaveData, claiming rewards, back. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {
	@Before
	public void newProcess() {
		GameDriver.newProcess();
	}

	/**
	 * Main menu, achievements (52) and back (14) so the save is loaded; then the given counters
	 * (kills, headshots, deaths, paid parts bought per gun) and achievements again.
	 */
	static GameDriver open(int kills, int heads, int deaths, int... parts) {
		GameDriver game = GameDriver.start();
		game.idle(3000);
		game.tap("achievement");
		game.tap("back");
		// Leaving achievements for the main menu (13) first means the counters below are set after
		// the save is read, so that read cannot replace them.
		assertEquals(13, game.topId());
		game.idle(2000);
		SaveData.killEnemy = kills;
		SaveData.hitHead = heads;
		SaveData.deadCount = deaths;
		// Only the first parts.length guns are set, and the other guns keep their counts. With no
		// parts given, every gun's count stays as it was.
		System.arraycopy(parts, 0, SaveData.gunPartsCount, 0, parts.length);
		game.tap("achievement");
		assertEquals(1, game.topId());
		return game;
	}

	/** The general (0) or per-gun (1) list of the screen. */
	static ScrollList list(GameDriver game, int tab) {
		for (UiNode child : game.top().children) {
			// The post-decrement counts down on each ScrollList, so tab picks the lists in child
			// order: 0 is the first, 1 the second.
			if (child instanceof ScrollList && tab-- == 0) return (ScrollList) child;
		}
		throw new AssertionError("no list");
	}

	static UiNode row(ScrollList list, int i, String name) {
		return find(list.children.get(i), name);
	}

	static int frame(UiNode node) {
		// Element 2 of the sprite state is read as the frame shown. For accept buttons the tests
		// read 0 as not reached, 1 as claimable and 2 as claimed.
		return ((short[]) ((AnimationSprite) node.component).getState())[2];
	}

	/** Taps the accept button where row i of the list is drawn. */
	static void tapAccept(GameDriver game, ScrollList list, int i) {
		// Rows are 80 high, so row i's centre is 40 below its top. The list's current posY is
		// used, so the tap follows scrolling: with the list at 60, row 1 is tapped at y 180.
		game.tapAt(735, list.getPosY() + 80 * i + 40);
	}

	/** A slow drag (no fling) by dy from y. */
	static void drag(GameDriver game, float y, float dy) {
		game.press(400, y);
		// Four equal steps, then 300 ms still before the release, so the release sees no speed and
		// the list is not flung.
		for (int k = 1; k <= 4; k++) game.drag(400, y + dy * k / 4);
		game.idle(300);
		game.release(400, y + dy);
	}

	@Test
	public void tabsSwitchLists() {
		GameDriver game = open(0, 0, 0);
		ScrollList general = list(game, 0), guns = list(game, 1);
		assertTrue(general.isVisible());
		assertFalse(guns.isVisible());
		assertEquals(11, general.children.size);
		assertEquals(4, guns.children.size);
		game.tap("weapon");
		assertTrue(guns.isVisible());
		assertFalse(general.isVisible());
		assertEquals(1, frame(game.node("weapon")));
		assertEquals(0, frame(game.node("primary")));
		game.tap("primary");
		assertTrue(general.isVisible());
		assertFalse(guns.isVisible());
		assertEquals(1, frame(game.node("primary")));
	}

	@Test
	public void listDragsFlingsOnAndSpringsBack() {
		GameDriver game = open(50, 0, 0);
		ScrollList general = list(game, 0);
		// The general list rests with its top at y 60.
		assertEquals(60, general.getPosY(), 0);
		drag(game, 300, -80);
		// A slow drag moves the list by exactly the finger's distance: 60 - 80 = -20.
		assertEquals(-20, general.getPosY(), 0);
		// the top row now holds the second achievement (50 kills, 55 coins)
		int coins = SaveData.getCoin();
		tapAccept(game, general, 1);
		assertEquals(coins + 55, SaveData.getCoin());
		assertTrue(SaveData.primaryAchieve[1]);
		assertFalse(SaveData.primaryAchieve[0]);

		game.press(400, 300);
		game.drag(400, 250);
		game.drag(400, 200);
		game.release(400, 150);
		float afterRelease = general.getPosY();
		// The list keeps moving after a fast release, past the 150 px the finger travelled.
		assertTrue(afterRelease < -120);
		game.idle(3000);
		assertEquals(-360, general.getPosY(), 0.01); // one step of three rows on

		// From -360, 150 more would reach -510, beyond the last resting place at -420.
		drag(game, 300, -150); // past the end
		assertTrue(general.getPosY() < -480); // springing back from -510
		game.idle(2500);
		assertEquals(-420, general.getPosY(), 0.01);
	}

	@Test
	public void progressShowsCountersAndPartsAgainstTargets() {
		// Gun 0 has 0 paid parts, gun 1 has 5 and gun 2 has 4.
		GameDriver game = open(60, 30, 4, 0, 5, 4);
		ScrollList general = list(game, 0), guns = list(game, 1);
		// kills 1 / 50 / 500: shown capped at the target, reached ones claimable (1)
		String[][] shown = {{"1", "1"}, {"50", "50"}, {"60", "500"}, {"30", "30"}, {"30", "300"}, {"4", "5"}};
		int[] rows = {0, 1, 2, 5, 6, 8};
		// 1 marks a reached target and 0 one not yet reached.
		int[] states = {1, 1, 0, 1, 0, 0};
		for (int k = 0; k < rows.length; k++) {
			assertEquals(shown[k][0], text(row(general, rows[k], "currentNum")));
			assertEquals(shown[k][1], text(row(general, rows[k], "needNum")));
			assertEquals(states[k], frame(row(general, rows[k], "accept")));
		}
		// guns: paid parts bought against the parts that cost coins (5 per gun in gun.txt)
		game.tap("weapon");
		assertEquals("5", text(row(guns, 1, "currentNum")));
		assertEquals("5", text(row(guns, 1, "needNum")));
		assertEquals(1, frame(row(guns, 1, "accept")));
		assertEquals("4", text(row(guns, 2, "currentNum")));
		assertEquals(0, frame(row(guns, 2, "accept")));
		int coins = SaveData.getCoin();
		tapAccept(game, guns, 1);
		assertEquals(coins + 4000, SaveData.getCoin());
		assertTrue(SaveData.gunAchieve[1]);
		tapAccept(game, guns, 2);
		// Gun 2 has 4 of 5 parts, so tapping its accept pays nothing.
		assertEquals(coins + 4000, SaveData.getCoin());
	}

	@Test
	public void reachedRewardIsClaimedOnceAndSaved() {
		GameDriver game = open(1, 0, 0);
		ScrollList general = list(game, 0);
		int coins = SaveData.getCoin();
		tapAccept(game, general, 0);
		assertEquals(coins + 10, SaveData.getCoin());
		assertEquals("get 10 gold", ShadowToast.getTextOfLatestToast());
		assertEquals(2, frame(row(general, 0, "accept")));
		tapAccept(game, general, 0); // claimed
		tapAccept(game, general, 1); // not reached
		assertEquals(coins + 10, SaveData.getCoin());
		assertEquals(0, frame(row(general, 1, "accept")));

		DebugOverlay.init(); // what the next start reads
		SaveData.load();
		assertEquals(coins + 10, SaveData.getCoin());
		assertTrue(SaveData.primaryAchieve[0]);
		game.tap("back");
		game.idle(2000);
		game.tap("achievement");
		general = list(game, 0);
		// The claimed state on a newly built screen comes from the reloaded SaveData.
		assertEquals(2, frame(row(general, 0, "accept")));
		tapAccept(game, general, 0);
		assertEquals(coins + 10, SaveData.getCoin());
	}

	@Test
	public void listScrollStopsAtItsEnds() {
		// 500 deaths reaches the last row's target, so that row can be claimed once the list
		// reaches its end.
		GameDriver game = open(0, 0, 500);
		ScrollList general = list(game, 0);
		// Three flings are more than the list's length, so the list must stop at its end and not
		// run past it.
		for (int k = 0; k < 3; k++) {
			game.press(400, 400);
			game.drag(400, 300);
			game.release(400, 200); // fling up
			game.idle(2500);
		}
		// 11 rows of 80 in a 400 high view: the last five show, from 60 - 6 * 80
		assertEquals(-420, general.getPosY(), 0.01);
		int coins = SaveData.getCoin();
		tapAccept(game, general, 10); // last row: 500 deaths
		assertEquals(coins + 1100, SaveData.getCoin());
		assertTrue(SaveData.primaryAchieve[10]);
		for (int k = 0; k < 3; k++) {
			game.press(400, 100);
			game.drag(400, 200);
			game.release(400, 300); // fling down
			game.idle(2500);
		}
		// Flinging back down stops at the top position, 60.
		assertEquals(60, general.getPosY(), 0.01);
	}
}
