/*
 * Acts as the game's UI controller: it builds custom nodes by layout type name, sets up each
 * screen when it is created, fills screens from the arguments passed to them, and routes every
 * button event. onButton first checks event codes that act on any screen, then falls back to a
 * per-screen switch keyed by currentScreen.objectId. Gun tables are loaded once from gun.txt into
 * static maps, and the daily reward state lives in SaveData and is recomputed whenever a screen
 * that shows it opens. The purchase-confirm screen stores the requesting screen's id in shopType,
 * and the confirm button reads it back to decide what to buy.
 */
package com.taldeLia.swatsniper.scene;

import android.text.format.Time;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalrovex.lib.Config;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.TextTexture;
import com.zalrovex.lib.view.Form;
import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.tween.MoveTween;
import com.zalrovex.lib.tween.ScaleTween;
import com.zalrovex.lib.ui.ScreenManager;
import com.zalrovex.lib.util.DebugOverlay;
import com.zalrovex.lib.util.NativeBridge;
import com.zalrovex.lib.util.ResourceLoader;
import com.hlsdk.utils.TimerManager;
import com.risesdk.interfaces.IResultHandler;
import com.risesdk.main.RiseSdk;
import com.risesdk.main.RiseSdkUnity;
import com.taldeLia.swatsniper.TouchInputView;
import com.taldeLia.swatsniper.gameplay.AchievementItem;
import com.taldeLia.swatsniper.gameplay.BuyItem;
import com.taldeLia.swatsniper.gameplay.CoinShopItem;
import com.taldeLia.swatsniper.gameplay.GameMap;
import com.taldeLia.swatsniper.gameplay.GoldShopItem;
import com.taldeLia.swatsniper.gameplay.GunItem;
import com.taldeLia.swatsniper.gameplay.GunShop;
import com.taldeLia.swatsniper.gameplay.HealthBar;
import com.taldeLia.swatsniper.gameplay.MedalItem;
import com.taldeLia.swatsniper.gameplay.ProgressBar2;
import com.taldeLia.swatsniper.gameplay.RankRow;
import com.taldeLia.swatsniper.gameplay.SaveData;
import com.taldeLia.swatsniper.gameplay.SceneItem;
import com.taldeLia.swatsniper.gameplay.SceneSelectLayer;
import com.taldeLia.swatsniper.gameplay.UpgradeItem;
import com.taldeLia.swatsniper.gameplay.UpgradeScreen;
import com.taldeLia.swatsniper.gameplay.WeaponShopLayer;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Static state here is shared by every instance and lives for the whole process, so screens opened
 * later see values loaded or set earlier.
 */
public class SceneController extends Form {
	/**
	 * These maps are keyed by gun index 0 to gunCount-1 and are filled together by loadGunData. A
	 * null animNames also serves as the flag that gun data has not been loaded yet.
	 */
	public static HashMap<Integer, String> animNames = null;
	public static HashMap<Integer, Short> iconActions = null;
	public static HashMap<Integer, Integer> unlockCoins = null;
	public static HashMap<Integer, JSONObject> basicProps = null;
	public static HashMap<Integer, JSONArray> partsLists = null;
	public static int gunCount = 0;
	/**
	 * Set to true when pause screen 8 is created, and cleared by the resume, replay, end-game and
	 * quit paths in onButton.
	 */
	public static boolean inPause = false;
	/**
	 * True resumes native audio and restarts the TimerManager, and false pauses native audio.
	 * Callers pass true when returning to play.
	 */
	public static void setRunning(boolean running)
	{
		if (running) {
			NativeBridge.resumeAll();
			TimerManager.stop();
			TimerManager.start();
		} else {
			NativeBridge.pauseAll();
		}
	}
	/**
	 * A null argument falls back to the inherited touchedNode. A node without a component does
	 * nothing. Setting the offset to half the size makes the 0.8 scale pivot on the centre: a 100
	 * by 40 node gets offset (50, 20). ShowViewCallback is attached to run when the tween ends.
	 */
	public static void playPopAnimation(UiNode baseNode)
	{
		if (baseNode == null)
		{
			if (touchedNode == null || touchedNode.component == null) {
				return;
			}
			baseNode = touchedNode;
		}
		else if (baseNode.component == null) {
			return;
		}
		baseNode.setOffset(baseNode.width / 2, baseNode.height / 2);
		ScaleTween.start(baseNode, 0.8F, 0.8F)
		.setCallback(new ShowViewCallback(baseNode));
	}
	/**
	 * Each toggle shows frame 0 when its flag is on and frame 1 when it is off. The same rule is
	 * repeated inline for events 36 and 37 in onButton.
	 */
	private static void updateSoundButtons(UiNode screen) {
		int soundFrame;
		soundFrame = NativeBridge.soundOn ? 0 : 1;

		AnimationSprite soundAnim = (AnimationSprite)screen.findChild("sound").component;
		soundAnim.setMode((byte) 4, new short[] {
				(short)soundFrame
		});

		int musicFrame;
		musicFrame = NativeBridge.musicOn ? 0 : 1;
		
		AnimationSprite musicAnim = (AnimationSprite)screen.findChild("music").component;
		musicAnim.setMode((byte) 4, new short[] {
				(short)musicFrame
		});
	}

	/**
	 * The whole body is guarded by animNames being null, so the file is parsed once per process
	 * and later calls return at once. The five maps are created before parsing, so a parse failure
	 * leaves animNames non-null and stops the load from being retried.
	 */
	private static void loadGunData() {
		if (animNames == null) {
			animNames = new HashMap<Integer, String>();
			iconActions = new HashMap<Integer, Short>();
			unlockCoins = new HashMap<Integer, Integer>();
			basicProps = new HashMap<Integer, JSONObject>();
			partsLists = new HashMap<Integer, JSONArray>();
			JSONArray gunList = JSONArray.parseArray(ResourceLoader.readText("gun.txt"));
			// The gun count is the number of array entries, so every loop below covers indices 0
			// to gunCount-1.
			gunCount = gunList.size();
			for (int i = 0; i < gunCount; ++i) {
				JSONObject gunObj = gunList.getJSONObject(i);
				animNames.put(i, gunObj.get("animName").toString());
				iconActions.put(i, (short)gunObj.getIntValue("iconAction"));
				// The value goes through toString and parseInt, so it must be an integer in text
				// form. A value of 1500 becomes "1500", then 1500; a fractional or missing value
				// throws here.
				unlockCoins.put(i, Integer.parseInt(gunObj.get("unlockCoin").toString()));
				basicProps.put(i, gunObj.getJSONObject("basicProp"));
				partsLists.put(i, gunObj.getJSONArray("parts"));
			}
			// per gun, count the parts that have to be bought with coins
			int[] paidPartCounts = new int[gunCount];
			for (int i = 0; i < gunCount; ++i)
			{
				JSONArray partsList = partsLists.get(i);
				// Part index j also indexes UpgradeScreen.partNames, so part j's object must keep
				// its items under the key partNames[j], and a gun cannot have more parts than that
				// array holds.
				for (int j = partsList.size() - 1; j >= 0; --j)
				{
					JSONArray items = partsList.getJSONObject(j).getJSONArray(UpgradeScreen.partNames[j]);
					if (items.size() > 0)
					{
						for (int k = items.size() - 1; k >= 0; --k)
						{
							JSONObject item = items.getJSONObject(k);
							// A missing unlockCoin reads as 0 and counts as free. For example,
							// items costing 0, 200 and 300 in one part and 0 and 0 in another give
							// that gun a count of 2.
							int cost = item.getIntValue("unlockCoin");
							if (cost > 0)
							{
								paidPartCounts[i]++;
							}
						}
					}
				}
			}
			// The per-gun counts are handed over once, before the saved progress is loaded.
			AchievementItem.setCustomNeeds(paidPartCounts);
			
			// The save data is loaded only on this first call, after the gun tables exist.
			SaveData.load();
		}
	}
	/**
	 * Shows rewardLevel as a 1-based number: a stored 0 is sent as 1. The label is hidden when no
	 * reward is pending.
	 */
	private static void updateLevelLabel(UiNode screen) {
		if (SaveData.hasReward) {
			screen.findChild("levelNum").setVisible(true);
			screen.findChild("levelNum").sendCommand((byte)1, new Object[]{Integer.valueOf(SaveData.rewardLevel + 1)});
		} else {
			screen.findChild("levelNum").setVisible(false);
		}
	}

	// resets the reward on a new day, otherwise advances it once enough minutes have passed
	private static void refreshDailyProgress() {
		Time time = new Time();
		time.setToNow();
		int dayOfYear = time.yearDay;
		// A different day of the year from the stored one starts a new day: the enter time is
		// reset to now, a reward is made pending at level 0, and the result is saved.
		if (dayOfYear != SaveData.dayEnterGame) {
			long now = Calendar.getInstance().getTimeInMillis();
			SaveData.setDayEnterGame(dayOfYear);
			SaveData.setEnterTime(now);
			SaveData.hasReward = true;
			SaveData.rewardLevel = 0;
			SaveData.saveReward(false);
		} else {
			long now = Calendar.getInstance().getTimeInMillis();
			// Integer division truncates to whole minutes: 659,999 ms since entering gives 10
			// minutes.
			long elapsedMinutes = (now - SaveData.timeEnterGame) / 1000 / 60;
			int idx = SaveData.rewardLevel;
			// Once the level reaches the last index of upgradeCosts with nothing pending, it wraps
			// to 0 with a reward pending. This also keeps the idx + 1 read below inside the array.
			if (idx >= SaveData.upgradeCosts.length - 1 && !SaveData.hasReward) {
				SaveData.hasReward = true;
				idx = 0;
			}
			// The wait for the next level is the gap between consecutive upgradeCosts entries. If
			// those entries were 0, 5 and 15, level 0 would need 5 elapsed minutes and level 1
			// would need 10.
			if (!SaveData.hasReward && elapsedMinutes >= SaveData.upgradeCosts[idx + 1] - SaveData.upgradeCosts[idx]) {
				++idx;
				SaveData.hasReward = true;
			}
			SaveData.rewardLevel = idx;
			SaveData.saveReward(false);
		}
		DebugOverlay.flush();
	}

	@Override
	public final UiNode createNode(UiNode parent, String name) {
		try {
			if (name.equals("AchievementItem")) {
				return new AchievementItem(parent);
			} else if (name.equals("GameMap")) {
				return TouchInputView.getGameMap();
			} else if (name.equals("GunItem")) {
				return new GunItem(parent);
			} else if (name.equals("SceneItem")) {
				return new SceneItem(parent);
			} else if (name.equals("UpgradesItem")) {
				return new UpgradeItem(parent);
			} else if (name.equals("MedkitItem")) {
				return new BuyItem(parent);
			} else if (name.equals("AirItem")) {
				return new GoldShopItem(parent);
			} else if (name.equals("CoinItem")) {
				return new CoinShopItem(parent);
			} else if (name.equals("BloodBar")) {
				return new HealthBar(parent);
			} else if (name.equals("ProgressBar")) {
				return new ProgressBar2(parent);
			} else if (name.equals("RankItem")) {
				return new RankRow(parent);
			} else if (name.equals("GunShop")) {
				return new GunShop(parent);
			} else if (name.equals("SelectLevel")) {
				return new SceneSelectLayer(parent);
			} else if (name.equals("LevelItem")) {
				return new MedalItem(parent);
			} else if (name.equals("Upgrades")) {
				return new UpgradeScreen(parent);
			} else if (name.equals("Achievement")) {
				return new WeaponShopLayer(parent);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	@Override
	public final void onScreenCreated(UiNode screen) {
		// Each case sets up one screen, identified by its objectId, right after it is created. Ids
		// without a case need no setup.
		switch (screen.objectId) {
		case 2:
		{
			HualeActivity.showBanner("MB");
			UiNode buyCoin = screen.findChild("buyCoin");
			// The buyCoin node is made fully transparent and its animation speed is set to 0.
			buyCoin.setAlpha(0);
			((AnimationSprite)buyCoin.component).setSpeed(0);

			((AnimationSprite)screen.findChild("medkit").component).setMode((byte) 4, new short[]{
					0
			});
			((AnimationSprite)screen.findChild("airstrike").component).setMode((byte) 4, new short[]{
					1
			});
			((AnimationSprite)screen.findChild("detail").component).setMode((byte) 4, new short[]{
					1
			});

			TextTexture text = (TextTexture)screen.findChild("coinNum").component;
			text.setText(String.valueOf(SaveData.getCoin()));

			// The layout's airItem node is used only as a template. Its position becomes the
			// shared origin, it is detached, and three copies with tiers 0, 1 and 2 take its
			// place.
			GoldShopItem item = (GoldShopItem)screen.findChild("airItem");
			GoldShopItem.setOrigin(item.posX, item.posY);
			screen.detachChild(item);
			
			for (int i = 0; i < 3; i++)
			{
				GoldShopItem newItem = new GoldShopItem(screen);
				newItem.copyFrom(item);
				newItem.setTier(i);
				screen.addChild(newItem);
			}
			// The refresh runs first so the level label reads the recomputed reward state.
			refreshDailyProgress();
			updateLevelLabel(screen);
		}
		break;
		case 3:
		{
			HualeActivity.showBanner("MB");
			UiNode buyCoin = screen.findChild("buyCoin");
			buyCoin.setAlpha(0);

			((AnimationSprite)buyCoin.component).setSpeed(0);

			((AnimationSprite)screen.findChild("medkit").component).setMode((byte) 4, new short[]{
					0
			});
			((AnimationSprite)screen.findChild("airstrike").component).setMode((byte) 4, new short[]{
					0
			});
			((AnimationSprite)screen.findChild("coin").component).setMode((byte) 4, new short[]{
					1
			});
			((AnimationSprite)screen.findChild("detail").component).setMode((byte) 4, new short[]{
					2
			});

			TextTexture text = (TextTexture)screen.findChild("coinNum").component;
			text.setText(String.valueOf(SaveData.getCoin()));

			// The same template pattern as screen 2, using the coinItem node and CoinShopItem.
			CoinShopItem item = (CoinShopItem)screen.findChild("coinItem");
			CoinShopItem.setOrigin(item.posX, item.posY);
			screen.detachChild(item);
			
			for (int i = 0; i < 3; i++)
			{
				CoinShopItem newItem = new CoinShopItem(screen);
				newItem.copyFrom(item);
				newItem.setTier(i);
				screen.addChild(newItem);
			}
		}
		break;
		case 4:
		{
			refreshDailyProgress();
			updateLevelLabel(screen);
			// The screen is moved up by its own height and tweened back to where the layout put it
			// over 1.5: a height of 480 at posY 0 starts at -480 and ends at 0.
			float screenHeight = screen.height;
			screen.posY -= screenHeight;
			MoveTween.start(screen, screen.posX,
					screen.posY + screenHeight, 1.5f);
		}
		break;
		case 7:
			
			refreshDailyProgress();
			updateLevelLabel(screen);
			break;
		case 8:
		{

			// Opening screen 8 pauses audio, marks the game paused and stops the game map before
			// the buttons are animated.
			setRunning(false);
			inPause = true;
			TouchInputView.gameMap.setActive(false);

			updateSoundButtons(screen);

			UiNode resumeBtn = screen.findChild("resume");
			UiNode replayBtn = screen.findChild("replay");
			UiNode backLevelBtn = screen.findChild("quit");
			UiNode soundBtn = screen.findChild("sound");
			UiNode musicBtn = screen.findChild("music");
			// Each button starts one configured screen height above its layout position and slides
			// back down. The start times are staggered from 1.0 to 2.5, and sound and music arrive
			// together.
			float screenHeight = Config.CONF_SCREEN_HEIGHT;
			resumeBtn.posY -= screenHeight;
			replayBtn.posY -= screenHeight;
			backLevelBtn.posY -= screenHeight;
			soundBtn.posY -= screenHeight;
			musicBtn.posY -= screenHeight;
			MoveTween.start(resumeBtn,
					resumeBtn.posX, resumeBtn.posY
					+ screenHeight, 1.0F);
			MoveTween.start(replayBtn,
					replayBtn.posX, replayBtn.posY
					+ screenHeight, 1.5F);
			MoveTween.start(backLevelBtn,
					backLevelBtn.posX, backLevelBtn.posY
					+ screenHeight, 2.0F);
			MoveTween.start(soundBtn, soundBtn.posX,
					soundBtn.posY + screenHeight, 2.5F);
			MoveTween.start(musicBtn, musicBtn.posX,
					musicBtn.posY + screenHeight, 2.5F);
			refreshDailyProgress();
			updateLevelLabel(screen);

			// A TimesUpCallback bound to this controller is registered with TimerManager using the
			// values 600 and 1.
			TimerManager.addEventListener(new TimesUpCallback(this),
					600, (byte) 1, 0, null);
		}
		break;
		case 9:
		{

			refreshDailyProgress();
			updateLevelLabel(screen);
		}
		break;
		case 11:

			screen.findChild("helpLabel1").setVisible(true);
			screen.findChild("helpLabel2").setVisible(false);
			break;
		case 13:

			RiseSdk.Instance().closeBanner();
			// A null animNames means gun data has not been loaded yet, which is true only on the
			// first main menu of the process. Then the menu music starts and the slide-ins run 10% slower.
			// For example, play takes 1.4 × 1.1 = 1.54 seconds.
			if (animNames == null) {
				NativeBridge.playMusic("main_bg.mp3");
			}
			updateSoundButtons(screen);
			float timeFactor = 1.0F;
			if (animNames == null) {
				timeFactor = 1.1F;
			}
			if (screen == null) {
				screen = ScreenManager.findById((byte)13);
			}
			if (screen != null) {

				UiNode playBtn = screen.findChild("play");
				UiNode achievementBtn = screen.findChild("achievement");
				UiNode helpBtn = screen.findChild("help");
				UiNode moreGameBtn = screen.findChild("moreGame");
				UiNode shopBtn = screen.findChild("shop");
				// Each menu button is moved one configured screen width to the left and tweened
				// back to its layout x, one after another from 1.4 to 2.9 times the time factor.
				// moreGame and shop arrive together.
				final float screenWidth = Config.CONF_SCREEN_WIDTH;
				playBtn.posX -= screenWidth;
				achievementBtn.posX -= screenWidth;
				helpBtn.posX -= screenWidth;
				moreGameBtn.posX -= screenWidth;
				shopBtn.posX -= screenWidth;
				MoveTween.start(playBtn, playBtn.posX
						+ screenWidth, playBtn.posY,
						1.4F * timeFactor);
				MoveTween.start(achievementBtn, achievementBtn.posX
						+ screenWidth, achievementBtn.posY,
						1.9F * timeFactor);
				MoveTween.start(helpBtn, helpBtn.posX
						+ screenWidth, helpBtn.posY,
						2.4F * timeFactor);
				MoveTween.start(moreGameBtn, moreGameBtn.posX
						+ screenWidth, moreGameBtn.posY,
						2.9F * timeFactor);
				MoveTween.start(shopBtn, shopBtn.posX
						+ screenWidth, shopBtn.posY,
						2.9F * timeFactor);
			}
			// The saved gift state is loaded before the gift check reads it.
			loadGunData();
			refreshDailyProgress();
			break;
		case 14:
		{

			HualeActivity.showBanner("MB");
			UiNode buyCoin = screen.findChild("buyCoin");
			buyCoin.setAlpha(0);

			((AnimationSprite)buyCoin.component).setSpeed(0);

			((AnimationSprite)screen.findChild("medkit").component)
			.setMode((byte) 4,
					new short[] {
							1
			});
			((AnimationSprite)screen.findChild("airstrike").component)
			.setMode((byte) 4,
					new short[] {
							0
			});
			((AnimationSprite)screen.findChild("detail").component)
			.setMode((byte) 4,
					new short[] {
							0
			});

			TextTexture text = (TextTexture)screen.findChild("coinNum").component;
			text.setText(String.valueOf(SaveData.getCoin()));

			// The same template pattern again, using the medkitItem node and BuyItem.
			BuyItem item = (BuyItem)screen.findChild("medkitItem");
			BuyItem.setOrigin(item.posX, item.posY);
			screen.detachChild(item);
			
			for (int i = 0; i < 3; i++)
			{
				BuyItem newItem = new BuyItem(screen);
				newItem.copyFrom(item);
				newItem.setTier(i);
				screen.addChild(newItem);
			}
			refreshDailyProgress();
			updateLevelLabel(screen);
		}
		break;
		case 18:
		{
			((AnimationSprite)screen.findChild("local").component)
			.setMode((byte) 4,
					new short[] {
							1
			});
			// The global label is given frame 0 and then detached, so it is not part of the shown
			// screen.
			UiNode globalRankLabel = screen.findChild("global");
			AnimationSprite globalAnim = (AnimationSprite)globalRankLabel.component;
			globalAnim.setMode((byte) 4, new short[]{ 0 });
			screen.detachChild(globalRankLabel);

			// The layout's row is a template for five RankRow copies, ranks 0 to 4, placed from
			// the recorded base position.
			RankRow rankItem = (RankRow)screen.findChild("item");
			RankRow.setBasePosition(rankItem.posX, rankItem.posY);
			screen.detachChild(rankItem);
			for (int i = 0; i < 5; i++)
			{
				RankRow newRankItem = new RankRow(screen);
				newRankItem.copyFrom(rankItem);
				newRankItem.setRank(i);
				screen.addChild(newRankItem);
			}
		}
		break;
		default:
			break;
		}
	}
	@Override
	public final void onScreenArgs(UiNode screen, Object... args) {
		switch (screen.objectId) {
		case 7:
		{
			HualeActivity.showInterstitial("passlevel");
			HualeActivity.showBanner("MT");
			UiNode levelScore = screen.findChild("levelScore");
			UiNode rewardCoinLabel = screen.findChild("rewardCoin");
			UiNode currentCoinLabel = screen.findChild("coin");
			UiNode totalCoinLabel = screen.findChild("totalCoin");

			((TextTexture)levelScore.component).setText(String.valueOf(args[0]));
			((TextTexture)rewardCoinLabel.component).setText(String.valueOf(args[1]));
			((TextTexture)currentCoinLabel.component).setText(String.valueOf(args[2]));
			((TextTexture)totalCoinLabel.component).setText(String.valueOf(SaveData.getCoin()));
			// screenHeight is negative, so the screen first moves up by the configured height and
			// the tween returns it. With a height of 480 at posY 0, it starts at -480 and ends at
			// -480 - (-480) = 0.
			float screenHeight = -Config.CONF_SCREEN_HEIGHT;
			screen.posY += screenHeight;
			BounceStartCallback callback = new BounceStartCallback(this, screen);
			MoveTween.start(screen, screen.posX, screen.posY
					- screenHeight, 1.5F).setCallback(callback);
		}
		break;
		case 9:
		{

			HualeActivity.showInterstitial("passlevel");
			HualeActivity.showBanner("MT");
			UiNode medalLabel = screen.findChild("medalLabel");
			UiNode levelScore = screen.findChild("levelScore");
			UiNode rewardCoinLabel = screen.findChild("rewardCoin");
			UiNode currentCoinLabel = screen.findChild("coin");
			UiNode totalCoinLabel = screen.findChild("totalCoin");

			AnimationSprite medalAnim = (AnimationSprite)medalLabel.component;
			medalAnim.setMode((byte) 1, new short[]{
					1
			});

			((TextTexture)levelScore.component).setText(String.valueOf(args[1]));
			((TextTexture)rewardCoinLabel.component).setText(String.valueOf(args[2]));
			((TextTexture)currentCoinLabel.component).setText(String.valueOf(args[3]));
			((TextTexture)totalCoinLabel.component).setText(String.valueOf(SaveData.getCoin()));
			// The next-level button is hidden when selectedLevel is 20, the same cap that events
			// 38 enforce.
			if (MedalItem.selectedLevel + 1 == 21) {
				screen.findChild("nextLevel").setVisible(false);
			}

			UiNode nextLevelBtn = screen.findChild("nextLevel");
			UiNode shopBtn = screen.findChild("shop");
			UiNode levelSelectBtn = screen.findChild("quit");
			// The three buttons and the total label are pushed 240 below the layout, and the
			// screen is pushed down by its height plus 240. The tween lifts the screen back, for
			// example from 720 to 0 for a height of 480. The labels start transparent and are
			// handed to OpenPanelCallback for the end of the tween.
			nextLevelBtn.posY += 240.0F;
			shopBtn.posY += 240.0F;
			levelSelectBtn.posY += 240.0F;
			totalCoinLabel.posY += 240.0F;
			screen.posY += screen.height + 240.0F;

			levelScore.setAlpha(0);
			rewardCoinLabel.setAlpha(0);
			currentCoinLabel.setAlpha(0);
			OpenPanelCallback callback = new OpenPanelCallback(this,
					levelScore, rewardCoinLabel,
					currentCoinLabel, nextLevelBtn,
					shopBtn, levelSelectBtn,
					totalCoinLabel, medalLabel);
			MoveTween.start(screen, screen.posX,
					screen.posY
					- screen.height - 240.0F, 1.5F)
					.setCallback(callback);
		}
		break;
		case 17:
		{

			TextTexture coinLabel = (TextTexture)screen.findChild("coinNum").component;
			coinLabel.setText(String.valueOf(args[0]));
			// The second argument is the id of the screen that opened this confirm screen (10, 14,
			// 2, 20 or 22 in the paths shown here). Confirm event 61 reads it back to decide what
			// to buy.
			shopType = Integer.parseInt(args[1].toString());
		}
		break;
		default:
			break;
		}
	}
	@Override
	protected final boolean onButton(byte touchEvent) {
		boolean eventProcessed = true;

		if (NativeBridge.soundOn) {
			NativeBridge.playSound("click.mp3");
		}

		switch (touchEvent) {
		case 18:
			RiseSdk.Instance().showRewardAd(rewardAdHandler);
			break;
		case 20:
			// Events 20 and 21 do nothing when their shop screen (2 or 14) is already the current
			// screen.
			if (currentScreen.objectId != 2) {
				ScreenManager.show(null, "airstrikeshop");
			}
			break;
		case 21:
			if (currentScreen.objectId != 14) {
				ScreenManager.show(null, "medkitshop");
			}
			break;
		// Removes whichever of screens 8 or 7 is current, then resumes audio and timers and starts
		// the level again.
		case 33:
			if (currentScreen.objectId == 8) {
				ScreenManager.removeById(8);
			} else if (currentScreen.objectId == 7) {
				ScreenManager.removeById(7);
			}

			setRunning(true);
			TouchInputView.gameMap.startLevel();
			inPause = false;
			break;
		case 23:
			touchedNode.setPressed(false);
			// Claiming restarts the wait from now with nothing pending. The refresh then sees
			// today's day and 0 elapsed minutes, so it only advances if the level already sat at
			// the last index. After that the label is updated and the claim is saved.
			if (SaveData.hasReward) {
				long now = Calendar.getInstance().getTimeInMillis();
				Time time = new Time();
				time.setToNow();
				SaveData.setDayEnterGame(time.yearDay);
				SaveData.setEnterTime(now);
				SaveData.hasReward = false;
				refreshDailyProgress();
				updateLevelLabel(currentScreen);
				SaveData.saveReward(true);
			}
			HualeActivity.showInterstitial("custom");
			break;
		case 31:

			// The map is reset and dropped. The screen shown next is the one recorded in
			// GameMap.returnScreenId when the level was entered (see 48).
			TouchInputView.gameMap.resetGame();
			// The reference is cleared after the reset, so paths that check gameMap for null skip
			// it until a new map is set.
			TouchInputView.gameMap = null;
			HualeActivity.showBanner("LB");
			// Ids 10, 20 and 22 are the GunShop, SelectLevel and Upgrades screens, as the casts
			// after findById show. Any other recorded id opens nothing here.
			switch (GameMap.returnScreenId) {
			case 10:

				ScreenManager.showScreen("GunShop", "gunshop", true, new Object[0]);
				((GunShop)ScreenManager.findById((byte)10)).refresh();
				break;
			case 20:

				ScreenManager.showScreen("SelectLevel", "selectlevel", true, new Object[0]);
				((SceneSelectLayer)ScreenManager.findById((byte)20)).refreshSelection(false);
				break;
			case 22:

				ScreenManager.showScreen("Upgrades", "upgrades", true, new Object[0]);
				((UpgradeScreen)ScreenManager.findById((byte)22)).refresh(true, true);
				break;
			}

			setRunning(true);
			inPause = false;
			break;
		case 36:
			// The toggled flag is read back to pick the frame, using the same rule as
			// updateSoundButtons.
			NativeBridge.setSoundOn(!NativeBridge.soundOn);
			int soundFrame;
			soundFrame = NativeBridge.soundOn ? 0 : 1;
			AnimationSprite soundAnim = (AnimationSprite)currentScreen.findChild("sound").component;
			soundAnim.setMode((byte) 4, new short[]{
					(short)soundFrame
			});
			break;
		case 37:
			NativeBridge.setMusicOn(!NativeBridge.musicOn);
			int musicFrame;
			musicFrame = NativeBridge.musicOn ? 0 : 1;
			AnimationSprite musicAnim = (AnimationSprite)currentScreen.findChild("music").component;
			musicAnim.setMode((byte) 4, new short[]{
					(short)musicFrame
			});
			break;
		case 45:
			if (currentScreen.objectId != 10) {
				ScreenManager.show("GunShop", "gunshop");
				((GunShop)ScreenManager.findById((byte)10)).refresh();
			}
			break;
		case 46:

			if (currentScreen.objectId != 22) {
				ScreenManager.show("Upgrades", "upgrades");
				((UpgradeScreen)ScreenManager.findById((byte)22)).refresh(true, true);
			}
			break;
		case 48:

			// A level starts only when the selected scene is unlocked and the selected level is
			// below that scene's max level; otherwise the tap does nothing. On first play, help is
			// shown first, and fromLevelMap lets help event 49 continue into the game map.
			if (SaveData.sceneUnlocked[SceneItem.selectedIndex] && MedalItem.selectedLevel < SaveData.sceneMaxLevel[SceneItem.selectedIndex]) {
				fromLevelMap = true;
				GameMap.returnScreenId = currentScreen.objectId;
				if (SaveData.firstPlay) {
					ScreenManager.showScreen(null, "help", true, new Object[0]);
				} else {
					ScreenManager.showScreen("GameMap", "gamemap", true, new Object[0]);
				}
			}
			break;
		case 44:	
			if (currentScreen.objectId != 20) {
				ScreenManager.show("SelectLevel", "selectlevel");
				((SceneSelectLayer)ScreenManager.findById((byte)20)).refreshSelection(false);
			}
			break;
		default:
			eventProcessed = false;
		break;
		}
		if (!eventProcessed) {
			// any screen listed below consumes the touch, whether or not the button matched
			eventProcessed = true;
			switch (currentScreen.objectId) {
			case 1:
				switch (touchEvent) {
				case 13:
					if (((WeaponShopLayer)currentScreen).currentTab != 1) {
						((WeaponShopLayer)currentScreen).setTab(1);
					}
					break;
				case 14:
					ScreenManager.showScreen(null, "main", true, new Object[0]);
					break;
				case 16:
					// The pop animation starts on the tapped item before the shop is told about
					// the tap.
					playPopAnimation(touchedNode);
					((WeaponShopLayer)currentScreen).onItemTapped(touchedNode);
					break;
				case 17:
					if (((WeaponShopLayer)currentScreen).currentTab != 0) {
						((WeaponShopLayer)currentScreen).setTab(0);
					}
					break;
				default:
					break;
				}
				break;
			case 18:
				if (touchEvent == 65)
				{
					ScreenManager.showScreen("SelectLevel", "selectlevel", true, new Object[0]);
					((SceneSelectLayer)ScreenManager.findById((byte)20)).refreshSelection(false);
				}
				break;
			case 2:
				switch (touchEvent) {
				case 22:
					ScreenManager.showScreen(null, "main", true, new Object[0]);
					break;
				default:
					break;
				}
				break; 
			case 3:
				switch (touchEvent) {
				case 25:
					ScreenManager.showScreen(null, "main", true, new Object[0]);
					break;
				default:
					break;
				}
				break;
			case 4:
				switch (touchEvent) {			
				case 26:
					// Flushes the overlay, then ends the whole process with status 0.
					DebugOverlay.flush();
					System.exit(0);
					break;
				case 27:
					ScreenManager.removeById(4);
					break;
				default:
					break;
				}
				break;
			case 6:
				switch (touchEvent) {
				case 30:
					if (TouchInputView.gameMap != null)
					{
						// The game map, when present, is sent a touch at (0, 0) with true as the
						// third argument.
						TouchInputView.gameMap.onTouch(0, 0, true);
					}
					break;
				default:
					break;
				}
				break;
			case 7:
				switch (touchEvent) {
				case 32:
					// Tears down the current map before leaving for the medkit shop, then resumes
					// audio and timers.
					if (TouchInputView.gameMap != null) {
						TouchInputView.gameMap.resetGame();
						TouchInputView.gameMap = null;
					}
					HualeActivity.showBanner("LB");
					ScreenManager.showScreen(null, "medkitshop", true, new Object[0]);
					setRunning(true);
					break;
				case 38:
					ScreenManager.removeById(7);
					// The next level is capped: selectedLevel 19 becomes 20, and 20 stays 20.
					// startLevel is called on the current map with no null check, so the map must
					// still be set here.
					if (MedalItem.selectedLevel + 1 < 21) {
						MedalItem.selectedLevel++;
					}
					setRunning(true);
					TouchInputView.gameMap.startLevel();
					break;
				default:
					break;
				}
				break;
			case 8:
				switch (touchEvent) {
				case 34:
					ScreenManager.removeById(8);
					setRunning(true);
					if (TouchInputView.gameMap != null) {
						TouchInputView.gameMap.setActive(true);
					}
					inPause = false;
					break;
				case 35:
					ScreenManager.removeById(8);
					((GameMap)ScreenManager.findById((byte)6)).endGame(false);
					inPause = false;
					break;
				default:
					break;
				}
				break;
			case 9:

				switch (touchEvent) {
				case 32:
					if (TouchInputView.gameMap != null) {
						TouchInputView.gameMap.resetGame();
						TouchInputView.gameMap = null;
					}
					HualeActivity.showBanner("LB");
					ScreenManager.showScreen(null, "medkitshop", true, new Object[0]);
					setRunning(true);
					break;
				case 38:

					ScreenManager.removeById(9);
					if (MedalItem.selectedLevel + 1 < 21) {
						MedalItem.selectedLevel++;
					}
					setRunning(true);
					TouchInputView.gameMap.startLevel();
					break;
				default:
					break;
				}
				break;
			case 10:
				switch (touchEvent) {
				case 39:
					// A lockCost of 0 or less makes the unlock button do nothing. Otherwise the
					// balance is checked before the confirm screen gets the cost and id 10.
					if (GunShop.lockCost > 0) {
						if (SaveData.getCoin() >= GunShop.lockCost) {
							ScreenManager.show(null, "payconfirm", new Object[]{
									Integer.valueOf(GunShop.lockCost),
									Byte.valueOf((byte)10)
							});
						} else {
							ScreenManager.show(null, "notenough");
						}
					}
					break;
				case 40:
					// The upgrade screen opens only for a gun already unlocked.
					if (SaveData.gunUnlocked[GunItem.selectedIndex]) {
						ScreenManager.show("Upgrades", "upgrades");
						((UpgradeScreen)ScreenManager.findById((byte)22)).refresh(true, true);
					}
					break;
				case 42:
					((GunShop)currentScreen).scroll(true);
					break;
				case 43:
					((GunShop)currentScreen).scroll(false);
					break;
				case 47:
					ScreenManager.showScreen(null, "main", true, new Object[0]);
					break;
				default:
					break;
				}
				break;
			case 11:
				switch (touchEvent) {
				case 49:
					if (SaveData.firstPlay && fromLevelMap) {
						SaveData.markFirstPlayDone();
						fromLevelMap = false;
						ScreenManager.showScreen("GameMap", "gamemap", true, new Object[0]);
					} else {
						ScreenManager.showScreen(null, "main", true, new Object[0]);
					}
					break;
				case 50:
					currentScreen.findChild("helpLabel1").setVisible(false);
					currentScreen.findChild("helpLabel2").setVisible(true);
					break;
				default:
					break;
				}
				break;
			case 13:

				switch (touchEvent) {
				case 54:

					// Every menu path that leaves for another screen loads the gun data first,
					// except help, which loads it right after opening.
					loadGunData();
					ScreenManager.showScreen(null, "medkitshop", true, new Object[0]);
					break;
				case 51:

					loadGunData();
					ScreenManager.show("SelectLevel", "selectlevel");
					((SceneSelectLayer)ScreenManager.findById((byte)20)).refreshSelection(false);
					break;			
				case 52:

					loadGunData();
					ScreenManager.showScreen("Achievement", "achievement", true, new Object[0]);						
					break;
				case 53:
					ScreenManager.showScreen(null, "help", true, new Object[0]);
					loadGunData();
					break;
				case 55:
					touchedNode.setPressed(false);
					HualeActivity.showMoreApps();
					break;
				case 63:
					ScreenManager.show(null, "exit");
					break;
				default:
					break;
				}
				break;
			case 14:
				switch (touchEvent) {
				case 56:
					ScreenManager.showScreen(null, "main", true, new Object[0]);
					break;
				default:
					break;
				}
				break;
			case 15:
				switch (touchEvent) {
				case 58:
					ScreenManager.removeById(15);
					RiseSdk.Instance().showRewardAd(rewardAdHandler);
					break;
				case 59:
					ScreenManager.removeById(15);
					break;
				default:
					break;
				}
				break;
			case 16:

				switch (touchEvent) {
				case 60:
					ScreenManager.removeById(16);
					// The game resumes only if none of screens 8, 7 or 9 is open, so closing this
					// dialog over a pause or result screen keeps play stopped.
					if (ScreenManager.findById((byte)8) == null
							&& ScreenManager
							.findById((byte)7) == null
							&& ScreenManager
							.findById((byte)9) == null) {
						setRunning(true);
						if (TouchInputView.gameMap != null) {
							TouchInputView.gameMap.setActive(true);
						}
					}
					break;
				default:
					break;
				}
				break;
			case 17:
				switch (touchEvent) {
				case 61:

					ScreenManager.removeById(17);
					// The balance was checked before payconfirm opened for ids 20, 10 and 22. Cost
					// is deducted by adding a negative amount, and for ids 14 and 2 the coin label
					// on that shop is refreshed. Any other shopType only closes the dialog.
					if (shopType == 20) {
						SaveData.addCoin(-SceneSelectLayer.unlockCost, false);
						SaveData.unlockScene(SceneItem.selectedIndex);
						((SceneSelectLayer)ScreenManager.findById((byte)20)).unlockSelected();
					} else if (shopType == 10) {
						SaveData.addCoin(-GunShop.lockCost, false);
						SaveData.unlockGun(GunItem.selectedIndex);
						SaveData.setCurrentGun(GunItem.selectedIndex);
						((GunShop)ScreenManager.findById((byte)10)).unlockSelected();
					} else if (shopType == 14) {
						SaveData.addCoin(-BuyItem.pendingPrice, false);
						SaveData.addMedkit(BuyItem.pendingCount);
						TextTexture text = (TextTexture)ScreenManager.findById((byte)14).findChild("coinNum").component;
						text.setText(String.valueOf(SaveData.getCoin()));
					} else if (shopType == 2) {
						SaveData.addCoin(-GoldShopItem.pendingPrice, false);
						SaveData.addAirStrikes(GoldShopItem.pendingCount);
						TextTexture text = (TextTexture)ScreenManager.findById((byte)2).findChild("coinNum").component;
						text.setText(String.valueOf(SaveData.getCoin()));
					} else if (shopType == 22) {
						SaveData.addCoin(-UpgradeScreen.unlockCoinCost, false);
						SaveData.unlockPart(SaveData.currentGun, UpgradeScreen.selectedPart, UpgradeItem.selectedItem);
						((UpgradeScreen)ScreenManager.findById((byte)22)).reset();
					}
					break;
				case 62:
					ScreenManager.removeById(17);
					break;
				default:
					break;
				}
				break;
			case 19:
				switch (touchEvent) {
				case 66:

					UiNode confirmMsg = currentScreen.findChild("confirm");
					if (confirmMsg != null) {
						// Slides the message off the left edge to -(width + 100 / scaleX): a width
						// of 200 with scaleX 2 gives -250. RateCallback runs when the slide ends.
						MoveTween.start(confirmMsg,
								-(confirmMsg.width + 100.0f / EngineState.scaleX), confirmMsg.posY, 0.5F)
								.setCallback(new RateCallback(this, confirmMsg));
					}
					break;
				case 67:

					SaveData.markRated();
					ScreenManager.removeById(19);
					// The win screen is shown through the current map, so the map must still be
					// set when this screen is used.
					TouchInputView.gameMap.showWinScreen();
					RiseSdkUnity.ShowAlertDialog("Thanks", "Thanks for rate.We'll get improved!", "Ok", null, null, false);
					break;
				default:
					break;
				}
				break;
			case 20:

				switch (touchEvent) {
				case 69:

					if (SaveData.getCoin() >= SceneSelectLayer.unlockCost) {
						ScreenManager.show(null, "payconfirm", new Object[]{
								Integer.valueOf(SceneSelectLayer.unlockCost),
								Byte.valueOf((byte)20)
						});
					} else {
						ScreenManager.show(null, "notenough");
					}
					break;
				case 70:
					((SceneSelectLayer)currentScreen).scrollScenes(true);
					break;
				case 71:
					((SceneSelectLayer)currentScreen).scrollScenes(false);
					break;
				case 73:
					ScreenManager.showScreen(null, "main", true, new Object[0]);
					break;
				case 72:
					// The current medal counts and total score are inserted into the ranking
					// before the rank screen opens, so it includes this result.
					SaveData.insertRank(SaveData.medal1Count, SaveData.medal2Count, SaveData.medal3Count, SaveData.totalScore);
					ScreenManager.showScreen(null, "rank", true, new Object[0]);
					break;
				default:
					break;
				}
				break;
			case 22:
				switch (touchEvent) {
				case 76:
					if (UpgradeScreen.unlockCoinCost > 0) {
						if (SaveData.getCoin() >= UpgradeScreen.unlockCoinCost) {
							ScreenManager.show(null, "payconfirm", new Object[]{
									Integer.valueOf(UpgradeScreen.unlockCoinCost),
									Byte.valueOf((byte)22)
							});
						} else {
							ScreenManager.show(null, "notenough");
						}
					}
					break;
				case 77:
					// Events 77 to 81 select parts 0 to 4. The screen is refreshed only when the
					// selection actually changes.
					if (UpgradeScreen.selectedPart != 0) {
						UpgradeScreen.selectedPart = 0;
						((UpgradeScreen)ScreenManager.findById((byte)22)).refresh(true, false);
					}
					break;
				case 78:
					if (UpgradeScreen.selectedPart != 1) {
						UpgradeScreen.selectedPart = 1;
						((UpgradeScreen)ScreenManager.findById((byte)22)).refresh(true, false);
					}
					break;
				case 79:
					if (UpgradeScreen.selectedPart != 2) {
						UpgradeScreen.selectedPart = 2;
						((UpgradeScreen)ScreenManager.findById((byte)22)).refresh(true, false);
					}
					break;
				case 80:
					if (UpgradeScreen.selectedPart != 3) {
						UpgradeScreen.selectedPart = 3;
						((UpgradeScreen)ScreenManager.findById((byte)22)).refresh(true, false);
					}
					break;
				case 81:
					if (UpgradeScreen.selectedPart != 4)
					{
						UpgradeScreen.selectedPart = 4;
						((UpgradeScreen)ScreenManager.findById((byte)22)).refresh(true, false);
					}
					break;
				case 82:
					ScreenManager.showScreen(null, "main", true, new Object[0]);
					break;
				default:
					break;
				}
				break;
			// Screens not listed here leave the event unconsumed.
			default:
				eventProcessed = false;
				break;
			}
		}

		return eventProcessed;
	}
	/**
	 * Built once per controller and passed to every reward-ad request, from global event 18 and
	 * from screen 15.
	 */
	private IResultHandler rewardAdHandler = new CoinResultHandler(this);
	/**
	 * Holds the id of the screen that opened payconfirm, and stays 0 until screen 17 first
	 * receives arguments.
	 */
	private int shopType = 0;
	/**
	 * Set by event 48 and cleared by help event 49, so only a level start sends first-play help
	 * straight into the game map.
	 */
	private boolean fromLevelMap = false;

}
