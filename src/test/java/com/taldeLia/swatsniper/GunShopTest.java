/*
 * Checks the gun shop reached from the level map: browsing and scrolling gun rows, selecting a
 * gun, unlocking one for its price and buying bullets. Each test begins from GameDriver.newProcess
 * plus the shop's own selection fields and opens the shop through play and a tab. It then taps
 * rows and buttons and reads row visibility, sprite frames, label texts, the top screen id and
 * SaveData. restart reloads the saved store, so persistence is checked against what a new launch
 * reads.
 */
package com.taldeLia.swatsniper;

import static com.taldeLia.swatsniper.GameDriver.text;
import static org.junit.Assert.*;

import com.taldeLia.swatsniper.gameplay.GunItem;
import com.taldeLia.swatsniper.gameplay.SaveData;
import com.taldeLia.swatsniper.gameplay.UpgradeScreen;
import com.zalrovex.lib.util.DebugOverlay;
import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.UiNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gun shop (screen 10): browse and select guns, unlock a gun, buy bullets, and the coin checks. */
@RunWith(RobolectricTestRunner.class)
public class GunShopTest {
	@Before
	public void newProcess() {
		// GunItem.selectedIndex and UpgradeScreen.selectedPart are reset below because
		// GameDriver.newProcess does not reset them.
		GameDriver.newProcess();
		SaveData.currentGun = 0;
		GunItem.selectedIndex = 0;
		UpgradeScreen.selectedPart = 0;
	}

	/** Main menu, play, then the given coins and the gun-shop tab (45) on the level map. */
	static GameDriver open(int coins, String tab) {
		GameDriver game = GameDriver.start();
		// Extra idle so the menu buttons have slid in before play is tapped.
		game.idle(2000);
		game.tap("play");
		// Adds the difference so the balance ends at exactly coins, e.g. 500 - 100 adds 400.
		SaveData.addCoin(coins - SaveData.getCoin(), false);
		game.tap(tab);
		return game;
	}

	/** The n-th node of that name on the top screen (rows and stat cells are copies). */
	static UiNode nth(GameDriver game, String name, int n) {
		// Only direct children of the top screen are searched, in child order.
		for (int i = 0; i < game.top().children.size; i++) {
			UiNode child = game.top().children.get(i);
			// n counts down with each match, so n = 2 returns the third node of that name.
			if (name.equals(child.name) && n-- == 0) return child;
		}
		// A missing node fails here instead of returning null.
		throw new AssertionError("no " + name);
	}

	static int frame(UiNode node) {
		// Element 2 of the AnimationSprite's state array is the value these tests compare as the
		// shown frame.
		return ((short[]) ((AnimationSprite) node.component).getState())[2];
	}

	/** What a new start of the game reads back: the saved store, loaded again. */
	static void restart() {
		// DebugOverlay.init comes before SaveData.load so the store is read again as on a new
		// launch.
		DebugOverlay.init();
		SaveData.load();
	}

	@Test
	public void browseScrollAndSelectAGun() {
		GameDriver game = GameDriver.start();
		game.idle(2000);
		game.tap("play");
		// Gun 2 is unlocked before the shop opens, so its row is built without a lock.
		SaveData.unlockGun(2);
		game.tap("gunShop");
		assertEquals(10, game.topId());
		// Each icon frame matches its row index, only guns 1 and 3 show a lock, and only three
		// rows show before scrolling.
		for (int i = 0; i < 4; i++) {
			UiNode row = nth(game, "gunItem", i);
			assertEquals(i, frame(row.findChild("iconName")));
			assertEquals(i == 1 || i == 3, row.findChild("lock").isVisible());
			assertEquals(i != 3, row.isVisible());
		}
		assertEquals("20", text(nth(game, "gunItem", 0).findChild("bulletCount")));
		// gun 0's accuracy bar: 3 base cells, then empty ones
		assertEquals(0, frame(nth(game, "accur_sign", 2)));
		assertEquals(3, frame(nth(game, "accur_sign", 3)));

		// Down scrolls one row: row 3 shows, row 0 hides and up appears.
		game.tap("down");
		assertTrue(nth(game, "gunItem", 3).isVisible());
		assertFalse(nth(game, "gunItem", 0).isVisible());
		assertTrue(game.node("up").isVisible());
		// Selecting locked gun 3 moves the selection but leaves currentGun at 0 and shows unlock.
		game.tap(nth(game, "gunItem", 3));
		assertEquals(3, GunItem.selectedIndex);
		assertEquals(0, SaveData.currentGun);
		assertTrue(game.node("unlock").isVisible());
		game.tap("up");
		assertTrue(nth(game, "gunItem", 0).isVisible());

		game.tap(nth(game, "gunItem", 2));
		assertEquals(2, SaveData.currentGun);
		assertFalse(game.node("unlock").isVisible());
		// Gun 2 fills accuracy cell 4, which gun 0 left empty.
		assertEquals(0, frame(nth(game, "accur_sign", 4)));
		restart();
		assertEquals(2, SaveData.currentGun);
	}

	@Test
	public void unlockAGunWithItsPrice() {
		GameDriver game = open(500, "gunShop");
		game.tap(nth(game, "gunItem", 1));
		game.tap("unlock");
		// Screen 17 shows the price, 500, in coinNum before anything is paid.
		assertEquals(17, game.topId());
		assertEquals("500", text(game.node("coinNum")));
		// Paying takes all 500 coins, unlocks gun 1 with 20 bullets, makes it current and returns
		// to the shop.
		game.tap("pay");
		assertEquals(10, game.topId());
		assertEquals(0, SaveData.getCoin());
		UiNode row = nth(game, "gunItem", 1);
		assertFalse(row.findChild("lock").isVisible());
		assertEquals("20", text(row.findChild("bulletCount")));
		assertFalse(game.node("unlock").isVisible());
		assertEquals(1, SaveData.currentGun);
		restart();
		assertTrue(SaveData.gunUnlocked[1]);
		assertEquals(1, SaveData.currentGun);
		assertEquals(20, SaveData.bullets[1]);
		assertEquals(0, SaveData.getCoin());
	}

	@Test
	public void buyBulletsUntilTheCoinsRunOut() {
		GameDriver game = open(100, "gunShop");
		assertEquals("50", text(game.node("bulletPrice")));
		assertEquals("10", text(game.node("bulletNum")));
		game.tap("bulletBuyIcon");
		// 10 bullets cost 50: 100 coins become 50 and the count goes from 20 to 30.
		assertEquals(50, SaveData.getCoin());
		assertEquals("30", text(nth(game, "gunItem", 0).findChild("bulletCount")));
		game.tap("bulletBuyIcon");
		// The second buy spends the last 50; the third, with 0 coins, opens screen 15 instead.
		game.tap("bulletBuyIcon");
		assertEquals(15, game.topId());
		assertEquals(0, SaveData.getCoin());
		restart();
		// 20 + 10 + 10 bullets from the two buys that went through.
		assertEquals(40, SaveData.bullets[0]);
		assertEquals(0, SaveData.getCoin());
	}

	@Test
	public void aLockedGunTakesNoCoinsWithoutAConfirmedPrice() {
		// 499 coins is one short of the 500 price.
		GameDriver game = open(499, "gunShop");
		game.tap(nth(game, "gunItem", 1));
		// On a locked gun the bullet and upgrade buttons leave the shop as it is.
		game.tap("bulletBuyIcon");
		assertEquals(10, game.topId());
		game.tap("upgradeGun");
		assertEquals(10, game.topId());
		game.tap("unlock");
		assertEquals(15, game.topId());
		game.tap("close");
		// 500 coins is now enough, so unlock shows the price and cancel returns without charging.
		SaveData.addCoin(1, false);
		game.tap("unlock");
		game.tap("cancel");
		assertEquals(10, game.topId());
		assertEquals(500, SaveData.getCoin());
		assertFalse(SaveData.gunUnlocked[1]);
		assertEquals(0, SaveData.currentGun);
	}
}
