/*
 * Exercises the shops with real taps. Most tests enter the medkit shop from the main menu with a
 * chosen coin balance, tap offer buttons by screen position, and check both the shown labels and
 * SaveData. A purchase goes through a confirm dialog, where pay or cancel decides whether coins
 * and items change; with too few coins a different dialog opens instead. restart reloads SaveData
 * from the store, so each purchase is also checked as persisted. The reward tests set the next ad
 * reward string through RiseSdk and check which strings credit coins.
 */
package com.taldeLia.swatsniper;

import static com.taldeLia.swatsniper.GameDriver.find;
import static com.taldeLia.swatsniper.GameDriver.text;
import static org.junit.Assert.*;

import com.risesdk.main.RiseSdk;
import com.taldeLia.swatsniper.gameplay.SaveData;
import com.zalrovex.lib.ui.ScreenManager;
import com.zalrovex.lib.util.DebugOverlay;
import com.zalrovex.lib.view.UiNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Medkit shop (14), air-strike shop (2), coin shop (3) and the reward ad for coins. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {
	@Before
	public void newProcess() {
		GameDriver.newProcess();
	}

	/** Main menu, the given coins, then the main menu's shop button (54): the medkit shop. */
	static GameDriver medkitShop(int coins) {
		GameDriver game = GameDriver.start();
		game.idle(3000);
		// addCoin adds a difference, so adding coins minus the balance leaves exactly coins; for
		// example, with 37 held and 1000 wanted, it adds 963.
		SaveData.addCoin(coins - SaveData.getCoin(), false);
		game.tap("shop");
		assertEquals(14, game.topId());
		return game;
	}

	/** Taps the buy button of offer tier 0-2 (three 200-wide offers, 30 apart, from x 40). */
	static void buy(GameDriver game, int tier) {
		// For tier 1, x = 40 + 230 + 100 = 370, the middle of the second 200-wide offer; y = 160 +
		// 156 + 18 = 334, the same row for all three tiers.
		game.tapAt(40 + 230 * tier + 100, 160 + 156 + 18);
	}

	/** The offer of that tier (the screen's copies of its item template). */
	static UiNode offer(GameDriver game, int tier) {
		for (UiNode child : game.top().children) {
			// tier-- counts down only on nodes named ...Item, so the tier-th offer is returned and
			// other children do not use up the count.
			if (child.name.endsWith("Item") && tier-- == 0) return child;
		}
		throw new AssertionError("no offer");
	}

	/** What the next start reads: the saved store, loaded again. */
	static void restart() {
		// init runs before load so that load reads the store again instead of values still held in
		// memory.
		DebugOverlay.init();
		SaveData.load();
	}

	@Test
	public void medkitShopSellsThroughTheConfirmDialog() {
		GameDriver game = medkitShop(1000);
		int medkits = SaveData.medkits;
		assertEquals("1000", text(game.node("coinNum")));
		buy(game, 1);
		// 17 is the confirm dialog. Its coin label already shows 1000 - 900 = 900 for the tier-1
		// price, but the saved coins stay at 1000 until pay.
		assertEquals(17, game.topId());
		assertEquals("900", text(game.node("coinNum")));
		game.tap("cancel");
		assertEquals(14, game.topId());
		// Cancel leaves both the coins and the medkits unchanged.
		assertEquals(1000, SaveData.getCoin());
		assertEquals(medkits, SaveData.medkits);

		buy(game, 1);
		game.tap("pay");
		assertEquals(14, game.topId());
		// Paying 900 of 1000 leaves 100 and adds the tier's 10 medkits.
		assertEquals(100, SaveData.getCoin());
		assertEquals(medkits + 10, SaveData.medkits);
		assertEquals("100", text(game.node("coinNum")));
		restart();
		assertEquals(100, SaveData.getCoin());
		assertEquals(medkits + 10, SaveData.medkits);
	}

	@Test
	public void airStrikeShopSellsAirStrikes() {
		GameDriver game = medkitShop(2000);
		int air = SaveData.airStrikes;
		game.tap("airstrike"); // 20
		assertEquals(2, game.topId());
		buy(game, 0);
		// Air-strike tier 0 costs 600, so after pay 2000 - 600 = 1400 remain and 3 air strikes are
		// added.
		assertEquals("600", text(game.node("coinNum")));
		game.tap("pay");
		assertEquals(2, game.topId());
		assertEquals(1400, SaveData.getCoin());
		assertEquals(air + 3, SaveData.airStrikes);
		assertEquals("1400", text(game.node("coinNum")));
		restart();
		assertEquals(air + 3, SaveData.airStrikes);
		game.tap("medkit"); // 21
		assertEquals(14, game.topId());
	}

	@Test
	public void eachTierHasItsPriceAndCountAndNeedsTheCoins() {
		// Each row is {price, count} for tiers 0 to 2.
		int[][] medkitTiers = {{300, 3}, {900, 10}, {1750, 20}};
		int[][] airTiers = {{600, 3}, {1800, 10}, {3500, 20}};
		GameDriver game = medkitShop(0);
		for (String shop : new String[] {"medkit", "airstrike"}) {
			game.tap(shop);
			int[][] tiers = shop.equals("medkit") ? medkitTiers : airTiers;
			for (int tier = 0; tier < 3; tier++) {
				int price = tiers[tier][0];
				assertEquals(String.valueOf(price), text(find(offer(game, tier), "priceNum")));
				// With one coin short of the price, buying opens the not-enough dialog, 15, and
				// spends nothing.
				SaveData.addCoin(price - 1 - SaveData.getCoin(), false);
				buy(game, tier);
				assertEquals(15, game.topId()); // notenough
				game.tap("close");
				assertEquals(price - 1, SaveData.getCoin());

				// With exactly the price, paying leaves zero coins and adds the tier's count.
				SaveData.addCoin(1, false);
				int owned = shop.equals("medkit") ? SaveData.medkits : SaveData.airStrikes;
				buy(game, tier);
				game.tap("pay");
				assertEquals(0, SaveData.getCoin());
				assertEquals(owned + tiers[tier][1], shop.equals("medkit") ? SaveData.medkits : SaveData.airStrikes);
			}
		}
	}

	@Test
	public void coinShopShowsItsOffers() {
		GameDriver game = GameDriver.start();
		game.idle(3000);
		ScreenManager.show(null, "coinshop"); // nothing in the game opens it
		// The idle lets the opened screen become the top before its id is read.
		game.idle(500);
		assertEquals(3, game.topId());
		assertEquals(String.valueOf(SaveData.getCoin()), text(game.node("coinNum")));
		String[] amounts = {"1000", "2000", "5000"};
		for (int i = 0; i < 3; i++) {
			assertEquals(amounts[i], text(find(offer(game, i), "coinCount")));
			// The buy buttons are hidden, so a tap where one would be changes nothing.
			assertFalse(find(offer(game, i), "buy").isVisible());
		}
		int coins = SaveData.getCoin();
		game.tapAt(140, 334); // where a buy button would be: no purchase
		assertEquals(coins, SaveData.getCoin());
		game.tap("back"); // 25
		assertEquals(13, game.topId());
	}

	@Test
	public void rewardAdCreditsCoinsOnEveryOpenCoinLabel() {
		GameDriver game = medkitShop(100);
		// Tier 2 costs 1750, and 100 coins is not enough, so dialog 15 opens with its video
		// button.
		buy(game, 2);
		assertEquals(15, game.topId());
		// The next reward is the string "500": after the video, 100 + 500 = 600, a toast reports
		// it, and the dialog closes back to 14.
		RiseSdk.Instance().setNextReward("500");
		game.tap("video"); // 58
		assertEquals(14, game.topId());
		assertEquals(600, SaveData.getCoin());
		assertEquals("You've just earned 500 coin!", ShadowToast.getTextOfLatestToast());
		assertEquals("600", text(game.node("coinNum")));

		game.tap("airstrike");
		RiseSdk.Instance().setNextReward("250");
		game.tap("freeCoins"); // 18
		assertEquals(850, SaveData.getCoin());
		assertEquals("850", text(game.node("coinNum")));
		// The medkit shop, found by id 14 under the air-strike shop, also shows 850, so every open
		// coin label is updated.
		assertEquals("850", text(find(ScreenManager.findById((byte) 14), "coinNum")));
		restart();
		assertEquals(850, SaveData.getCoin());
	}

	@Test
	public void failedMalformedOrNonPositiveRewardCreditsNothing() {
		GameDriver game = medkitShop(100);
		// A null, a word, a decimal, zero and a negative each leave the balance and label at 100
		// and show no toast.
		for (String reward : new String[] {null, "lots", "12.5", "0", "-300"}) {
			RiseSdk.Instance().setNextReward(reward);
			game.tap("freeCoins");
			assertEquals(100, SaveData.getCoin());
			assertEquals("100", text(game.node("coinNum")));
		}
		assertEquals(0, ShadowToast.shownToastCount());
		restart();
		assertEquals(100, SaveData.getCoin());
	}
}
