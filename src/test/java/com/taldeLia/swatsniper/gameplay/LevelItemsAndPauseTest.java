/*
 * Plays level 1 from chosen saved values and checks the HUD controls and the pause menu. play()
 * puts DebugOverlay keys in place before tapping through the menus, so the map starts with those
 * medkits, air strikes, guns or bullets, then idles until an enemy is out. waitFor advances the
 * game in 100 ms steps. Private GameMap fields are read by reflection, and restart reloads
 * SaveData to show what was stored. The engine's flag 2 is cleared after each test so that it does
 * not carry into the next one.
 */
package com.taldeLia.swatsniper.gameplay;

import static org.junit.Assert.*;

import com.taldeLia.swatsniper.GameDriver;
import com.taldeLia.swatsniper.TouchInputView;
import com.taldeLia.swatsniper.scene.SceneController;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.util.DebugOverlay;
import com.zalrovex.lib.util.NativeBridge;
import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.UiNode;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HUD items and pause menu in level 1 (one enemy a wave; gun 0: 10 bullets for 50 of the 100 coins). */
@RunWith(RobolectricTestRunner.class)
public class LevelItemsAndPauseTest {
	GameDriver game;
	GameMap map;

	@Before
	public void newProcess() {
		GameDriver.newProcess();
		// Clears the static active flag so a map left by an earlier test does not count as
		// running.
		GameMap.active = false;
	}

	@After
	public void noAutoPause() {
		EngineState.clearFlag(2);
	}

	/** From the saved progress given (key, value, ...) plays level 1 until an enemy is out. */
	void play(Object... saved) {
		game = GameDriver.start();
		// Arguments come in pairs: each even slot is a key such as "medkit." and the slot after it
		// is its value.
		for (int i = 0; i < saved.length; i += 2) DebugOverlay.putObject((String) saved[i], saved[i + 1]);
		game.tap("play");
		game.idle(500);
		game.tap("play");
		game.idle(500);
		// Screen 11, when it appears before the level, is closed with ok so the map is on top.
		if (game.topId() == 11) game.tap("ok");
		map = (GameMap) game.top();
		waitFor(() -> enemyOut() != null);
	}

	void waitFor(BooleanSupplier done) {
		// 900 steps of 100 ms give the condition up to 90 s of game time; the assert after the
		// loop fails if it never held.
		for (int i = 0; i < 900 && !done.getAsBoolean(); i++) game.idle(100);
		assertTrue(done.getAsBoolean());
	}

	ArrayList<Enemy> enemies() {
		ArrayList<Enemy> all = new ArrayList<>();
		// Main and extra groups are both collected, so enemies of either kind are seen.
		for (ArrayList<Enemy> group : map.mainEnemyGroups) all.addAll(group);
		for (ArrayList<Enemy> group : map.extraEnemyGroups) all.addAll(group);
		return all;
	}

	/** An enemy in the open: shooting (active) or waiting to shoot again (its shot gone). */
	Enemy enemyOut() {
		// Returns the first enemy that is shooting or between shots, or null if none is out yet.
		for (Enemy e : enemies()) if (e.active || e.isGone()) return e;
		return null;
	}

	void tap(String hudControl) {
		game.tap(map.findChild(hudControl));
	}

	String label(String name) {
		return GameDriver.text(map.findChild(name));
	}

	float blood() {
		// The inner bar's posX is the player's health: 0 when full and negative when hurt, so
		// blood() < 0 means a hit landed; one health point is 2 px.
		return map.findChild("bloodBar").findChild("blood").posX;
	}

	static short[] anim(UiNode node) {
		return (short[]) ((AnimationSprite) node.component).getState();
	}

	Object field(String name) throws Exception {
		return field(GameMap.class, map, name);
	}

	static Object field(Class<?> type, Object owner, String name) throws Exception {
		java.lang.reflect.Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Drags the sight onto (x, y) and fires (multi-touch mode). */
	void shootAt(float x, float y) {
		// The sight moves by the drag distance times dragSensitivity, so the finger moves the gap
		// divided by it; for example, a 100 px gap with a sensitivity of 2 takes a 50 px drag.
		float dx = (x - map.aimCrosshair.posX) / GameMap.dragSensitivity, dy = (y - map.aimCrosshair.posY) / GameMap.dragSensitivity;
		game.press(300, 150);
		game.drag(300 + dx, 150 + dy);
		game.release(300 + dx, 150 + dy);
		tap("fire");
	}

	/** Opens the pause menu and waits until its buttons have slid in. */
	void pause() {
		waitFor(() -> enemyOut() != null);
		tap("pauseBtn");
		// The idle lets the menu's buttons finish sliding in before any of them is tapped.
		game.idle(2600);
	}

	/** The pickup of the running wave; the level is replayed (pause menu) until one comes. */
	UiNode pickup() throws Exception {
		// Allows up to 12 replays; bonusPickup stays null until a wave brings one, so the return
		// can still be null.
		for (int i = 0; i < 12 && field("bonusPickup") == null; i++) {
			pause();
			game.tap("replay");
			waitFor(() -> enemies().size() > 0);
		}
		return (UiNode) field("bonusPickup");
	}

	static boolean musicPlays() throws Exception {
		// Reads the private static music player; null is the receiver because the field is static.
		return ((android.media.MediaPlayer) field(NativeBridge.class, null, "music")).isPlaying();
	}

	/** What the save file holds: the store read again and loaded as on the next start. */
	static void restart() {
		DebugOverlay.init();
		SaveData.load();
	}

	@Test
	public void aMedkitHealsToFullAndItsCountDropsAndIsSaved() {
		play("medkit.", 2);
		assertEquals("2", label("medkitNum"));
		// With each enemy shot dealing 60, the first hit pushes the bar below 0, and the medkit
		// returns it to exactly 0.
		enemyOut().damage = 60;
		waitFor(() -> blood() < 0);
		tap("medkitBtn");
		assertEquals(0f, blood(), 0.01f);
		assertEquals("1", label("medkitNum"));
		restart();
		assertEquals(1, SaveData.medkits);
	}

	@Test
	public void anAirStrikeWarnsThenExplodesKillingTheEnemiesAndItsCountDropsAndIsSaved() throws Exception {
		play("air.", 1);
		Enemy enemy = enemyOut();
		int kills = SaveData.killEnemy;
		tap("airBtn");
		assertEquals("0", label("airNum"));
		// The warning exists right after the tap; the explosion then appears and is cleared, and
		// the enemy is left with no hit points.
		assertNotNull(field("airStrikeWarning"));
		waitFor(() -> map.airStrikeExplosion != null);
		waitFor(() -> map.airStrikeExplosion == null);
		assertTrue(enemy.hitPoints <= 0);
		assertEquals(4, map.normalKills);
		assertEquals(kills + 1, SaveData.killEnemy);
		restart();
		assertEquals(0, SaveData.airStrikes);
	}

	@Test
	public void changeGunTakesTheNextUnlockedGunWithItsNameSightClipAndStatsAndWrapsAround() {
		// gun 2 (accur 5, dmg 4, fireSpeed 6) unlocked with its scope (sight 1) fitted; gun 1 locked
		play("guns.", new boolean[] {true, false, true, false}, "bullets.", new int[] {20, 0, 30, 0},
				"stockBullet.", new int[] {10, 0, 20, 0}, "aimMirror.", new short[] {0, 0, 1, 0});
		tap("changeGunBtn");
		assertEquals(2, SaveData.currentGun);
		// Index 2 of gunName's state is the gun shown, 2; the crosshair's index 1 is sight 1, and
		// its width is 110.
		assertEquals(2, anim(map.findChild("gunName"))[2]);
		assertEquals(1, anim(map.aimCrosshair)[1]);
		assertEquals(110, map.aimCrosshair.width);
		assertEquals("20", label("bulletNum"));
		assertEquals("10", label("totalBulletNum"));
		// For gun 2, accur 5 gives 0.08 * 5 = 0.4 and fireSpeed 6 gives 2400 - 200 * 6 = 1200.
		assertEquals(0.4f, SaveData.accuracy, 1e-4f);
		assertEquals(200, SaveData.damage);
		assertEquals(1200, SaveData.cooldown);
		restart();
		// The current gun is kept after a reload; the next change skips the locked guns 1 and 3
		// and wraps to 0.
		assertEquals(2, SaveData.currentGun);
		tap("changeGunBtn");
		assertEquals(0, SaveData.currentGun);
		assertEquals(0, anim(map.findChild("gunName"))[2]);
		assertEquals("10", label("bulletNum"));
	}

	@Test
	public void buyBulletsPaysTheGunsPriceForItsPackAndShowsThePrice() throws Exception {
		play();
		tap("buyBullet");
		// Gun 0's pack of 10 costs 50 of the 100 coins; 10 in the clip plus 20 in stock gives 30
		// stored bullets.
		assertEquals(50, SaveData.getCoin());
		assertEquals("10", label("bulletNum"));
		assertEquals("20", label("totalBulletNum"));
		assertTrue(((UiNode) field("coinTip")).isVisible());
		assertEquals("50", GameDriver.text((UiNode) field("coinTipNumLabel")));
		restart();
		assertEquals(30, SaveData.bullets[0]);
		assertEquals(50, SaveData.getCoin());
	}

	@Test
	public void touchModeSwitchesBetweenDragAndFireAndTapToShootAndIsSaved() {
		play();
		assertTrue(map.findChild("changeMode").isVisible());
		assertTrue(map.findChild("fire").isVisible());
		// multi-touch: a tap on the field only grabs the sight
		game.tapAt(300, 250);
		// In multi-touch mode a tap on the field fires nothing, so the clip still holds 10.
		assertEquals("10", label("bulletNum"));
		tap("changeMode");
		assertFalse(SaveData.multiMode);
		assertFalse(map.findChild("fire").isVisible());
		game.tapAt(300, 250);
		// In tap mode the same tap moves the sight to x 300 and fires, using one bullet.
		assertEquals(300f, map.aimCrosshair.posX, 0.5f);
		assertEquals("9", label("bulletNum"));
		game.controller.pause();
		restart();
		assertFalse(SaveData.multiMode);
		tap("changeMode");
		assertTrue(map.findChild("fire").isVisible());
	}

	@Test
	public void withNoneLeftMedkitAndAirStrikeDoNothingAndBulletsNeedTheWholePrice() throws Exception {
		play();
		// The player is hurt first; with none in stock, neither button changes the bar or the
		// counts, and no warning is made.
		enemyOut().damage = 30;
		waitFor(() -> blood() < 0);
		float hurt = blood();
		tap("medkitBtn");
		tap("airBtn");
		assertEquals(hurt, blood(), 0.01f);
		assertEquals(0, SaveData.medkits);
		assertEquals("0", label("medkitNum"));
		assertEquals(0, SaveData.airStrikes);
		assertNull(field("airStrikeWarning"));
		// The map, 6, is still on top.
		assertEquals(6, game.topId());
		// Three taps with 100 coins afford two 50-coin packs: 0 coins left and 20 + 2 * 10 = 40
		// bullets; the third tap buys nothing.
		for (int i = 0; i < 3; i++) tap("buyBullet");
		assertEquals(0, SaveData.getCoin());
		assertEquals(40, SaveData.bullets[0]);
	}

	@Test
	public void aPickupGoesAfterSixSecondsAndWhenShotGivesWhatItShows() throws Exception {
		play();
		assertNotNull(pickup());
		// Six seconds of idle remove the first pickup, and a later replay brings a new one.
		game.idle(6000);
		assertNull(field("bonusPickup"));
		UiNode pickup = pickup();
		int kind = anim(pickup)[1];
		// Kind 8 heals, so the player is hurt first to leave room for the heal to show.
		if (kind == 8) {
			enemies().get(0).damage = 30;
			waitFor(() -> blood() < 0);
		}
		float hurt = blood();
		int air = SaveData.airStrikes;
		shootAt(pickup.posX + pickup.width / 2, pickup.posY + pickup.height / 2);
		assertNull(field("bonusPickup"));
		assertEquals("9", label("bulletNum"));
		if (kind == 8) {
			// a medkit heals a quarter: 25 of 100 health, 50 px of the bar
			assertEquals(hurt + 50, blood(), 0.01f);
		} else if (kind == 9) {
			// Shooting a kind 9 pickup starts an air strike without spending a stored one.
			assertNotNull(field("airStrikeWarning"));
			assertEquals(air, SaveData.airStrikes);
		} else {
			assertEquals(7, kind);
			// Any other pickup must be kind 7; its buffAmount becomes the bonus score and is shown
			// in damageText.
			Object amount = field(pickup.getClass(), pickup, "buffAmount");
			assertEquals(amount, field("bonusScore"));
			assertEquals(amount.toString(), GameDriver.text((UiNode) field("damageText")));
		}
	}

	@Test
	public void aHitMayBringABuffThatLastsTenSeconds() throws Exception {
		play("bullets.", new int[] {50, 0, 0, 0}, "stockBullet.", new int[] {50, 0, 0, 0});
		Enemy enemy = enemyOut();
		// A very high hit-point count and zero cooldown keep the enemy alive through up to 45 more
		// shots, until a buff banner appears.
		enemy.hitPoints = 30000;
		SaveData.cooldown = 0;
		shootAt(enemy.hitBoxBody.centerX(), enemy.hitBoxBody.top + 5);
		for (int i = 0; i < 45 && map.buffSprite == null; i++) tap("fire");
		int kind = anim(map.buffSprite)[1];
		int hp = enemy.hitPoints;
		tap("fire");
		// banner 4: damage x2; 2: head shots x10; 0: the gun's buff animation 6
		if (kind == 4) assertEquals(hp - 2 * SaveData.damage, enemy.hitPoints);
		// Head-shot buff: the multiplier is set to 10.
		if (kind == 2) assertEquals(10, field("headshotMultiplier"));
		if (kind == 0) assertEquals(6, anim(map.gunSprite)[1]);
		// Ten seconds later the buff is gone, both multipliers are back to 1, and the gun sprite
		// shows the gun's reload action again.
		game.idle(10000);
		assertNull(map.buffSprite);
		assertEquals(1, field("damageMultiplier"));
		assertEquals(1, field("headshotMultiplier"));
		assertEquals(SaveData.reloadActions[0], anim(map.gunSprite)[1]);
	}

	@Test
	public void pauseFreezesTheEnemiesAndStopsTheMusicAndResumeGoesOnWhereItStopped() throws Exception {
		play();
		Enemy enemy = enemyOut();
		// between two shots: its shot played, nothing queued
		waitFor(() -> enemy.isGone() && enemy.pendingActions.isEmpty());
		tap("pauseBtn");
		assertEquals(8, game.topId());
		UiNode resume = game.node("resume");
		// The resume button starts above the screen and has slid down to y 20 after the 12 s idle.
		assertTrue(resume.posY < 0);
		assertTrue(SceneController.inPause);
		assertFalse(GameMap.isActive());
		assertFalse(musicPlays());
		// 12 s: the enemy would have left after 10
		game.idle(12000);
		// While paused the enemy is still present after 12 s; after resume, another 12 s removes
		// it.
		assertEquals(20f, resume.posY, 0.5f);
		assertTrue(enemies().contains(enemy));
		game.tap(resume);
		assertEquals(6, game.topId());
		assertTrue(GameMap.isActive());
		assertFalse(SceneController.inPause);
		assertTrue(musicPlays());
		game.idle(12000);
		assertFalse(enemies().contains(enemy));
	}

	@Test
	public void thePauseMenuTogglesSoundAndMusicReplaysQuitsToTheLevelMapAndGivesUp() {
		play();
		pause();
		game.tap("sound");
		game.tap("music");
		assertFalse(NativeBridge.soundOn);
		// Frame 1 at index 2 is each toggle's off state.
		assertEquals(1, anim(game.node("sound"))[2]);
		assertFalse(NativeBridge.musicOn);
		assertEquals(1, anim(game.node("music"))[2]);
		game.tap("replay");
		assertEquals(6, game.topId());
		// Replay empties the enemy lists before the level starts again.
		assertTrue(enemies().isEmpty());
		waitFor(() -> enemyOut() != null);
		pause();
		game.tap("quit");
		assertEquals(20, game.topId());
		// Quitting to screen 20 clears the touch view's map reference.
		assertNull(TouchInputView.gameMap);
		game.tap("play");
		map = (GameMap) game.top();
		pause();
		int deaths = SaveData.deadCount;
		game.tap("giveUp");
		assertEquals(7, game.topId());
		// Giving up opens screen 7 and counts one more death.
		assertEquals(deaths + 1, SaveData.deadCount);
		// the next level from the lost one takes touches again
		game.idle(3000);
		game.tap("nextLevel");
		pause();
		assertEquals(8, game.topId());
	}

	@Test
	public void theOverlayScreen16ResumesPlayOnlyWhenNoPauseScreenIsUnderIt() {
		// the engine's auto-pause (flag 2), which the game itself never sets
		EngineState.setFlag(2);
		play();
		Enemy enemy = enemyOut();
		game.controller.pause().resume();
		assertEquals(16, game.topId());
		game.idle(12000);
		assertTrue(enemies().contains(enemy));
		// its back action is its resume button's (60); taps go to the map while it is active
		game.activity.onBackPressed();
		// Back on 16 returns to the map, 6, and play goes on, so the enemy leaves after 12 s.
		assertEquals(6, game.topId());
		game.idle(12000);
		assertFalse(enemies().contains(enemy));
		pause();
		// 0.6 s after the pause menu opened, 16 came over it
		assertEquals(16, game.topId());
		// Resume on 16 reveals the pause menu, 8, so the map stays inactive.
		game.tap("resume");
		assertEquals(8, game.topId());
		assertFalse(GameMap.isActive());
	}
}
