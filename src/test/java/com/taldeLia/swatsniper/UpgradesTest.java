/*
 * Drives the upgrade screen, 22, which opens from a button on another screen, using helpers
 * imported from GunShopTest. Parts are unlocked through the unlock and pay dialogs and fitted with
 * each item's button. The tests then check the stats SaveData derives from them, the part state
 * kept after restart, and the stat signs in the gun shop. Items are read from UpgradeScreen's
 * private list by reflection and tapped at computed points.
 */
package com.taldeLia.swatsniper;

import static com.taldeLia.swatsniper.GameDriver.text;
import static com.taldeLia.swatsniper.GunShopTest.*;
import static org.junit.Assert.*;

import com.taldeLia.swatsniper.gameplay.SaveData;
import com.taldeLia.swatsniper.gameplay.UpgradeItem;
import com.taldeLia.swatsniper.gameplay.UpgradeScreen;
import com.taldeLia.swatsniper.scene.SceneController;
import com.zalrovex.lib.view.UiNode;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Upgrades (screen 22): part tabs, fitting parts, unlocking parts, and the stats they give. */
@RunWith(RobolectricTestRunner.class)
public class UpgradesTest {
	@Before
	public void newProcess() {
		// Reuses GunShopTest's setup, so both classes start from the same state.
		new GunShopTest().newProcess();
	}

	/** The items of the shown tab; the screen draws them itself, outside its child list. */
	@SuppressWarnings("unchecked")
	static UpgradeItem item(GameDriver game, int index) throws Exception {
		java.lang.reflect.Field items = UpgradeScreen.class.getDeclaredField("upgradeItems");
		items.setAccessible(true);
		// game.top() is the UpgradeScreen, and index picks an item of the tab shown.
		return ((List<UpgradeItem>) items.get(game.top())).get(index);
	}

	/** An item's fit button; it is drawn inside its item (its parent field points at the template). */
	static void tapButton(GameDriver game, int index) throws Exception {
		UpgradeItem item = item(game, index);
		UiNode button = item.findChild("btn");
		// The tap point is the button's centre on screen: the item's absolute position plus the
		// button's offset and half its size.
		game.tapAt(item.getAbsoluteX() + button.posX + button.width / 2f, item.getAbsoluteY() + button.posY + button.height / 2f);
	}

	@Test
	public void unlockAndFitABarrel() throws Exception {
		GameDriver game = open(150, "gunShop");
		game.tap("upgradeGun");
		assertEquals(22, game.topId());
		// Frame 1 marks the selected tab; later, opening scope moves frame 1 from barrel to scope.
		assertEquals(1, frame(game.node("barrel")));
		assertEquals(0, frame(item(game, 0).findChild("btn")));
		assertTrue(item(game, 1).findChild("lock").isVisible());

		game.tap(item(game, 1));
		// Selecting the locked part shows its 150-coin price and its damage stat before anything
		// is bought.
		assertEquals("150", text(game.node("unlockCoinNum")));
		assertEquals("1", text(game.node("dmgNum")));
		game.tap("unlock");
		assertEquals("150", text(game.node("coinNum")));
		game.tap("pay");
		assertEquals(22, game.topId());
		assertEquals("0", text(game.node("coinNum")));
		assertFalse(game.node("unlock").isVisible());
		// The unlock also fits the part, so damage is 150; fitting part 0 again brings it back to
		// 100.
		assertEquals(150, SaveData.damage);

		game.idle(700);
		tapButton(game, 0);
		assertEquals(0, (int) SaveData.currentParts.get(0).get(0));
		assertEquals(100, SaveData.damage);
		// the 700 ms lock after a touch
		tapButton(game, 1);
		// A tap inside the lock leaves part 0 fitted; after another 700 ms the same tap fits part
		// 1.
		assertEquals(0, (int) SaveData.currentParts.get(0).get(0));
		game.idle(700);
		tapButton(game, 1);
		assertEquals(1, (int) SaveData.currentParts.get(0).get(0));

		game.tap("scope");
		assertEquals(1, frame(game.node("scope")));
		assertEquals(0, frame(game.node("barrel")));
		game.tap("back");
		assertEquals(13, game.topId());
		restart();
		// After a reload, barrel part 1 of gun 0 is still unlocked and fitted, and the coins stay
		// at 0.
		assertTrue(SaveData.partsUnlocked.get(0).get(0)[1]);
		assertEquals(1, (int) SaveData.currentParts.get(0).get(0));
		assertEquals(1, SaveData.gunPartsCount[0]);
		assertEquals(0, SaveData.getCoin());
	}

	@Test
	public void aGunWithNoPartsShowsItsStatsAndNoUnlock() throws Exception {
		GameDriver game = GameDriver.start();
		game.idle(2000);
		game.tap("play");
		for (int i = 0; i < UpgradeScreen.partNames.length; i++) {
			// Empties every part list of gun 0 before the screen opens, so it has no parts to show
			// or unlock.
			SceneController.partsLists.get(0).getJSONObject(i).getJSONArray(UpgradeScreen.partNames[i]).clear();
		}
		game.tap("upgrades");
		assertEquals(22, game.topId());
		assertFalse(game.node("barrel").isVisible());
		assertFalse(game.node("unlock").isVisible());
		assertEquals(0, frame(nth(game, "accur_sign", 2)));
	}

	@Test
	public void statsFollowTheFittedParts() throws Exception {
		GameDriver game = open(300, "upgrades");
		assertEquals(22, game.topId());
		game.tap("scope");
		game.tap(item(game, 1));
		game.tap("unlock");
		game.tap("pay");
		assertEquals(1, SaveData.aimMirrorActions[0]);
		// Scope part 1 sets the sight action to 1 and gives accuracy 0.08 * 5 = 0.4; fitting part
		// 0 again later gives 0.08 * 4 = 0.32.
		assertEquals(0.08f * (3 + 2), SaveData.accuracy, 1e-5);
		game.tap("cartridge");
		game.tap("unlock");
		game.tap("pay");
		// Cartridge part 1 gives 10 + 5 * 2 = 20 bullets, and stock part 1 gives a cooldown of
		// 2400 - 200 * 5 = 1400.
		assertEquals(10 + 5 * 2, SaveData.bulletCapacity[0]);
		game.tap("stock");
		game.tap("unlock");
		game.tap("pay");
		assertEquals(2400 - 200 * (4 + 1), SaveData.cooldown);
		// The three unlocks use all 300 coins, so the unlock on the other tab opens the not-enough
		// dialog, 15.
		assertEquals(0, SaveData.getCoin());
		game.tap("other");
		game.tap("unlock");
		assertEquals(15, game.topId());
		game.tap("close");

		game.tap("scope");
		tapButton(game, 1);
		assertEquals(0, SaveData.aimMirrorActions[0]);
		assertEquals(0.08f * (3 + 1), SaveData.accuracy, 1e-5);

		game.tap("gunShop");
		assertEquals(10, game.topId());
		// In the gun shop, 10, the signs show the fitted parts' stats at those positions.
		assertEquals(1, frame(nth(game, "accur_sign", 3)));
		assertEquals(3, frame(nth(game, "accur_sign", 4)));
		assertEquals(1, frame(nth(game, "reloadSpeed_sign", 3)));
		restart();
		// The stored fitted-part indices come back with scope on 0; capacity stays at 20 and the
		// sight action at 0.
		assertArrayEquals(new int[] {1, 0, 1, 2}, SaveData.upgradeProps.get(0));
		assertEquals(20, SaveData.bulletCapacity[0]);
		assertEquals(0, SaveData.aimMirrorActions[0]);
	}
}
