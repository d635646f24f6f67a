/*
 * Launches the game from nothing and follows its first seconds: screen 21, then screen 13 with
 * five buttons that slide to fixed resting positions, the main background music, the sound and
 * music toggles at frame 0, and the reward flag and day set. Private NativeBridge fields are read
 * by reflection. The sound table is cleared first, so its final count of 21 comes only from this
 * launch.
 */
package com.taldeLia.swatsniper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.taldeLia.swatsniper.gameplay.SaveData;
import com.zalrovex.lib.util.NativeBridge;
import com.zalrovex.lib.view.AnimationSprite;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private static Object bridge(String name) throws Exception {
		// Reads a private static NativeBridge field; null is passed as the receiver because the
		// field is static.
		Field field = NativeBridge.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	@Test
	public void splashGivesWayToMainMenuWhoseButtonsSlideIn() throws Exception {
		GameDriver.newProcess();
		// Reset to false, so the later assert shows that the launch turns multi-touch on.
		SniperActivity.multiTouch = false;
		Map<?, ?> sounds = (Map<?, ?>) bridge("soundIds");
		sounds.clear();

		GameDriver game = GameDriver.launch();
		game.idle(1000);
		assertEquals(21, game.topId());
		game.idle(4500);
		assertEquals(13, game.topId());
		assertTrue(SniperActivity.multiTouch);

		String[] buttons = { "play", "achievement", "help", "moreGame", "shop" };
		for (String name : buttons) {
			// One second after screen 13 appears, every button is still left of its resting x of
			// 300.
			assertTrue(name + " still sliding", game.node(name).posX < 300);
		}
		game.idle(3500);
		// Resting heights in the same order as buttons: shop rests at 318, above moreGame at 384.
		float[] restY = { 120, 186, 252, 384, 318 };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(buttons[i], 300f, game.node(buttons[i]).posX, 0.01f);
			assertEquals(buttons[i], restY[i], game.node(buttons[i]).posY, 0.01f);
		}

		MediaPlayer music = (MediaPlayer) bridge("music");
		assertEquals("main_bg.mp3", NativeBridge.musicName);
		assertTrue(music.isPlaying());
		assertEquals(0, ((short[]) ((AnimationSprite) game.node("sound").component).getState())[2]);
		assertEquals(0, ((short[]) ((AnimationSprite) game.node("music").component).getState())[2]);
		assertTrue(SaveData.hasReward);
		assertNotEquals(-1, SaveData.dayEnterGame);

		// LauncherCallback loads the sounds on the loader thread, a real thread.
		for (int wait = 0; sounds.size() < 21 && wait < 100; wait++) {
			// Up to 100 waits of 50 ms, about 5 s, for that thread to fill the table.
			Thread.sleep(50);
		}
		assertEquals(21, sounds.size());
		assertTrue(sounds.containsKey("click.mp3"));
	}
}
