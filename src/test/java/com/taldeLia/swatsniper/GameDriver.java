package com.taldeLia.swatsniper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.taldeLia.swatsniper.gameplay.SaveData;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.ui.RootNode;
import com.zalrovex.lib.ui.ScreenManager;
import com.zalrovex.lib.view.UiNode;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the game as a player would: starts SniperActivity, lets game time pass on the main
 * looper and taps the screen where a node is drawn.
 */
public final class GameDriver {
	public final ActivityController<SniperActivity> controller;
	public final SniperActivity activity;

	private GameDriver(ActivityController<SniperActivity> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/** Starts the game and waits until the splash has given way to the main menu. */
	public static GameDriver start() {
		// The host's media decoder: Robolectric's player needs to be told how long a track is. An
		// hour: each loop of the looping music piles events on the looper, slowing game time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// setup() takes the activity through create, start and resume.
		GameDriver game = new GameDriver(Robolectric.buildActivity(SniperActivity.class).setup());
		// The splash takes up to 6 s of game time before the main menu appears.
		game.idle(6000);
		return game;
	}

	/** Starts the game and waits until the main menu's buttons have slid in. */
	public static GameDriver menu() {
		GameDriver game = start();
		game.idle(3000);
		return game;
	}

	public void idle(long millis) {
		// This advances the looper's clock and runs every task that falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public RootNode top() {
		return ScreenManager.getTopScreen();
	}

	public int topId() {
		return top().objectId;
	}

	/** The named node on the top screen, searched through all its descendants. */
	public UiNode node(String name) {
		return find(top(), name);
	}

	public static UiNode find(UiNode parent, String name) {
		UiNode hit = parent.findChild(name);
		// The search checks the direct child first, then each child's subtree in order. It returns
		// null if no node has that name.
		for (int i = 0; hit == null && i < parent.children.size; i++) {
			hit = find(parent.children.get(i), name);
		}
		return hit;
	}

	/** Taps the centre of the node on the screen, then lets the game run a little. */
	public void tap(UiNode node) {
		tapAt(node.getAbsoluteX() + node.width / 2f, node.getAbsoluteY() + node.height / 2f);
	}

	public void tap(String name) {
		UiNode node = node(name);
		if (node == null) throw new AssertionError("no node " + name + " on screen " + topId());
		tap(node);
	}

	/** Taps at game coordinates (design pixels), converted to the view's pixels. */
	public void tapAt(float x, float y) {
		press(x, y);
		release(x, y);
	}

	public void press(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public void drag(float x, float y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	public void release(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
		// After a release, the game gets an extra 100 ms to act on the tap.
		idle(100);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Design pixels are divided by the engine's scale to get view pixels. Down time and event
		// time are the same instant.
		MotionEvent event = MotionEvent.obtain(now, now, action, x / EngineState.scaleX, y / EngineState.scaleY, 0);
		View window = activity.getWindow().getDecorView();
		window.dispatchTouchEvent(event);
		event.recycle();
		// 20 ms passes after every event, so gesture speeds depend on how many steps a drag takes.
		idle(20);
	}

	/** The text a label shows (TextTexture keeps it package-private). */
	public static String text(UiNode label) {
		try {
			// The field is looked up by name "text". If it is renamed, every text assertion fails
			// with an AssertionError.
			java.lang.reflect.Field field = com.zalrovex.lib.view.TextTexture.class.getDeclaredField("text");
			field.setAccessible(true);
			return (String) field.get(label.component);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the game without waiting: the splash is on top. */
	public static GameDriver launch() {
		// The same hour-long tracks as start(), so looping music does not flood the looper.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		return new GameDriver(Robolectric.buildActivity(SniperActivity.class).setup());
	}

	/**
	 * What a new process starts from (Robolectric keeps static fields between tests): no screen on
	 * ScreenManager's stack, no gun data or save loaded, and the start values that a missing save
	 * key is seeded from.
	 */
	public static void newProcess() {
		try {
			java.lang.reflect.Field size = ScreenManager.class.getDeclaredField("stackSize");
			size.setAccessible(true);
			// Setting stackSize to zero empties the screen stack without disposing the screens on
			// it.
			size.setByte(null, (byte) 0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		com.taldeLia.swatsniper.scene.SceneController.animNames = null;
		// The coins are changed by a difference, so they end at exactly 100 whatever a previous
		// test left.
		SaveData.addCoin(100 - SaveData.getCoin(), false);
		SaveData.totalScore = SaveData.medkits = SaveData.airStrikes = SaveData.currentGun = 0;
		SaveData.medal1Count = SaveData.medal2Count = SaveData.medal3Count = 0;
		SaveData.multiMode = true;
		SaveData.dayEnterGame = -1;
		TouchInputView.instance = null;
		TouchInputView.gameMap = null;
		com.taldeLia.swatsniper.scene.SceneController.inPause = false;
		com.taldeLia.swatsniper.gameplay.SceneItem.selectedIndex = 0;
	}
}
