/*
 * Plays level 1 end to end through GameDriver, which taps named nodes or screen points and idles
 * game time, and then checks the state of GameMap, Enemy and SaveData. Before each test,
 * newProcess resets the statics. Most tests then call play() to reach the level map with its first
 * enemy present, so that the helpers can read map. The helpers gather the enemies, read labels and
 * the health bar's position, switch to single-touch aiming and shoot an enemy's body. Some tests
 * use reflection through field() to set GameMap's spawn counts or to read its cover hitboxes.
 */
package com.taldeLia.swatsniper.gameplay;

import static org.junit.Assert.*;

import android.graphics.Rect;

import com.taldeLia.swatsniper.GameDriver;
import com.zalrovex.lib.util.DebugOverlay;
import com.zalrovex.lib.view.UiNode;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Playing level 1 of the first scene: one enemy a wave, three waves, gun 0 (10-round clip, 100 damage). */
@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {
	/**
	 * Set by play() or by the test itself; the helpers below read map, so it must be assigned
	 * before any of them runs.
	 */
	GameDriver game;
	GameMap map;

	/** Static fields as a new process has them (Robolectric keeps them between tests). */
	@Before
	public void newProcess() {
		// Robolectric keeps statics between tests, so without this reset the active flag and the
		// selected level would carry over from the previous test.
		GameDriver.newProcess();
		GameMap.active = false;
		MedalItem.selectedLevel = 0;
	}

	/** Play on the main menu and on the level map, help's ok on a first play; waits for the first enemy. */
	void play() {
		game = GameDriver.start();
		game.tap("play");
		game.idle(500);
		game.tap("play");
		game.idle(500);
		// Screen 11 appears only on some runs, so its ok is tapped only when it is on top.
		if (game.topId() == 11) game.tap("ok");
		map = (GameMap) game.top();
		// Tests take enemies().get(0) straight after play(), which requires at least one spawned
		// enemy.
		waitFor(() -> enemies().size() > 0);
	}

	void waitFor(BooleanSupplier done) {
		// Polls up to 900 times with 100 ms idles, which allows 90 s of game time; the assert
		// afterwards turns a timeout into a test failure.
		for (int i = 0; i < 900 && !done.getAsBoolean(); i++) game.idle(100);
		assertTrue(done.getAsBoolean());
	}

	ArrayList<Enemy> enemies() {
		ArrayList<Enemy> all = new ArrayList<Enemy>();
		// Main groups come before extra groups, so index 0 is a main-group enemy whenever one
		// exists.
		for (ArrayList<Enemy> group : map.mainEnemyGroups) all.addAll(group);
		for (ArrayList<Enemy> group : map.extraEnemyGroups) all.addAll(group);
		return all;
	}

	String label(String name) {
		return GameDriver.text(map.findChild(name));
	}

	float blood() {
		// The blood node's x starts at 0 and moves left as health drops, so a negative value means
		// the player has been hit.
		return map.findChild("bloodBar").findChild("blood").posX;
	}

	/** Single-touch mode by its HUD button, then waits out the fire cooldown. */
	void singleTouch() {
		game.tap(map.findChild("changeMode"));
		// 1700 ms covers the fire cooldown, so the next tap fires at once.
		game.idle(1700);
	}

	/** Taps the upper body (clear of cover and pickups); then waits out the fire cooldown. */
	void shootBody(Enemy e) {
		// Aims 5 px below the top edge of the body box rather than at its centre.
		game.tapAt(e.hitBoxBody.centerX(), e.hitBoxBody.top + 5);
		game.idle(1700);
	}

	/**
	 * Reaches GameMap's declared fields by name, including private ones; a renamed field throws
	 * NoSuchFieldException.
	 */
	static java.lang.reflect.Field field(String name) throws Exception {
		java.lang.reflect.Field f = GameMap.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@Test
	public void playOpensTheLevelWithItsHudThenEnemiesComeInWavesAndAttack() {
		game = GameDriver.start();
		game.tap("play");
		game.idle(500);
		game.tap("play");
		game.idle(500);
		assertEquals(11, game.topId());
		game.tap("ok");
		assertEquals(6, game.topId());
		map = (GameMap) game.top();
		assertEquals("10", label("bulletNum"));
		assertEquals("10", label("totalBulletNum"));
		assertEquals("1", GameDriver.text(map.waveNumLabel));
		assertNotNull(map.waveBanner);
		assertFalse(GameMap.isActive());
		waitFor(() -> enemies().size() > 0);
		assertTrue(GameMap.isActive());
		assertNull(map.waveBanner);
		assertEquals(1, enemies().size());
		Enemy e = enemies().get(0);
		assertTrue(e.hitPoints == 100 || e.hitPoints == 150);
		// an enemy of the third kind attacks with its own sound (sound is on)
		e.enemyKind = 2;
		waitFor(() -> blood() < 0);
		// its damage (4 or 5) of 100 health: the 200-wide bar moves twice that left
		assertEquals(-2f * e.damage, blood(), 0.01f);
	}

	@Test
	public void theSightIsDraggedAndFiredInMultiTouchAndAimedByATapInSingleTouch() {
		play();
		Enemy e = enemies().get(0);
		e.hitPoints = 1000;
		Rect body = e.hitBoxBody;
		float toX = body.centerX(), toY = body.top + 5;
		// A drag moves the sight by the finger's offset times dragSensitivity, so dividing gives
		// the finger offset; with sensitivity 2, a 100 px gap needs a 50 px drag.
		float dx = (toX - map.aimCrosshair.posX) / GameMap.dragSensitivity;
		float dy = (toY - map.aimCrosshair.posY) / GameMap.dragSensitivity;
		game.press(300, 150);
		game.drag(300 + dx, 150 + dy);
		game.release(300 + dx, 150 + dy);
		assertEquals(toX, map.aimCrosshair.posX, 0.5f);
		assertEquals(1000, e.hitPoints);
		game.tap(map.findChild("fire"));
		// The fire button shoots at the sight, costing one hit of the gun's damage and one bullet.
		assertEquals(1000 - SaveData.damage, e.hitPoints);
		assertEquals("9", label("bulletNum"));
		singleTouch();
		assertFalse(map.findChild("fire").isVisible());
		e.hitPoints = 100;
		game.tapAt(e.hitBoxHead.centerX(), e.hitBoxHead.centerY());
		assertEquals(e.hitBoxHead.centerX(), map.aimCrosshair.posX, 0.5f);
		assertTrue(e.hitPoints <= 0);
		// After one kill the two kill counters sum to 4.
		assertEquals(4, map.normalKills + map.headKills);
		assertEquals(1, SaveData.killEnemy);
	}

	@Test
	public void aHitDoesTheGunsDamageTimesItsMultipliersCoverStopsItAndTheSightWaitsForTheCooldown() throws Exception {
		play();
		singleTouch();
		// another buff running: none rolls now, so no x2 damage
		map.buffSprite = new UiNode(map);
		Enemy e = enemies().get(0);
		e.hitPoints = 1000;
		assertEquals(100, SaveData.damage);
		// At accuracy 0 both body and head hits do 100, taking 1000 to 900 and then 800; at
		// accuracy 1 a head hit does 200, taking 800 to 600.
		SaveData.accuracy = 0;
		shootBody(e);
		assertEquals(900, e.hitPoints);
		game.tapAt(e.hitBoxHead.centerX(), e.hitBoxHead.centerY());
		assertEquals(800, e.hitPoints);
		// at once again: the cooldown holds the shot
		game.tapAt(e.hitBoxHead.centerX(), e.hitBoxHead.centerY());
		assertEquals(800, e.hitPoints);
		// Only two shots were fired; the tap held back by the cooldown used no bullet.
		assertEquals("8", label("bulletNum"));
		game.idle(1700);
		SaveData.accuracy = 1;
		game.tapAt(e.hitBoxHead.centerX(), e.hitBoxHead.centerY());
		assertEquals(600, e.hitPoints);
		// counted for enemies of the cover groups only
		assertEquals(e.coverId >= 0 ? 1 : 0, SaveData.hitHead);
		game.idle(1700);
		// cover: spawn waves until an enemy stands behind one, then shoot where both overlap
		Rect cover = null;
		// Up to 50 fresh waves are tried; spawnedCount is zeroed each time so that spawnWave keeps
		// spawning.
		for (int i = 0; cover == null && i < 50; i++) {
			field("spawnedCount").setShort(map, (short) 0);
			map.spawnWave();
			for (Enemy c : enemies()) {
				// The hitbox is copied because Rect.intersect overwrites the box it is called on
				// with the overlap.
				Rect box = c.coverId >= 0 ? new Rect((Rect) ((java.util.Map<?, ?>) field("hitboxById").get(map)).get(c.coverId)) : null;
				if (box != null && box.intersect(c.hitBoxBody)) {
					cover = box;
					e = c;
				}
			}
		}
		int hp = e.hitPoints;
		// A shot at the overlap's centre strikes the cover, so hit points stay the same while the
		// clip still drops to 6.
		game.tapAt(cover.centerX(), cover.centerY());
		assertEquals("6", label("bulletNum"));
		assertEquals(hp, e.hitPoints);
	}

	@Test
	public void theClipEmptiesReloadsFromTheGunsBulletsAndTheBuyTipShowsWhenNoneAreSpare() throws Exception {
		play();
		singleTouch();
		UiNode tip = (UiNode) field("bulletTip").get(map);
		game.tapAt(20, 200);
		game.idle(1700);
		assertEquals("9", label("bulletNum"));
		assertEquals("10", label("totalBulletNum"));
		// With one bullet spent, reload tops the clip back up to 10 and takes that bullet from the
		// reserve of 10, leaving 9.
		game.tap(map.findChild("reload"));
		game.idle(2000);
		assertEquals("10", label("bulletNum"));
		assertEquals("9", label("totalBulletNum"));
		// Ten shots from a full clip leave it at 0, and the tip stays hidden while the reserve
		// still has bullets.
		for (int shot = 0; shot < 10; shot++) {
			game.tapAt(20, 200);
			game.idle(1700);
		}
		assertEquals("0", label("bulletNum"));
		assertFalse(tip.isVisible());
		// an empty clip reloads instead of firing
		game.tapAt(20, 200);
		game.idle(2000);
		assertEquals("9", label("bulletNum"));
		assertEquals("0", label("totalBulletNum"));
		assertTrue(tip.isVisible());
		assertEquals(9, SaveData.bullets[0]);
	}

	@Test
	public void attacksLowerHealthToZeroTheLevelIsLostAndReplayStartsItAgain() {
		play();
		Enemy e = enemies().get(0);
		// 60 damage moves the 200-wide bar 120 left on the first hit, and a second hit passes the
		// 100 health points.
		e.damage = 60;
		waitFor(() -> blood() < 0);
		assertEquals(-120f, blood(), 0.01f);
		waitFor(() -> game.topId() == 7);
		assertFalse(GameMap.isActive());
		assertEquals(1, SaveData.deadCount);
		game.idle(2000);
		assertEquals("0", GameDriver.text(game.node("levelScore")));
		game.tap("replay");
		assertEquals(6, game.topId());
		// Replay resets the bar to 0 and clears the enemies until the first wave spawns again.
		assertEquals(0f, blood(), 0.01f);
		assertEquals(0, enemies().size());
		waitFor(() -> enemies().size() > 0 && GameMap.isActive());
		assertEquals(1, enemies().size());
	}

	@Test
	public void clearingEveryWaveWinsSavesTheMedalAndOpensTheNextLevel() {
		play();
		singleTouch();
		int coins = SaveData.getCoin(), golds = SaveData.medal1Count, total = SaveData.totalScore;
		// Up to 60 rounds, each shooting every living enemy, stop as soon as the map is no longer
		// on top.
		for (int i = 0; i < 60 && game.topId() == 6; i++) {
			for (Enemy e : enemies()) if (e.hitPoints > 0) shootBody(e);
			game.idle(500);
		}
		// 3 body kills of 4 each: 1200 points, 120 coins, gold (at least 70 x 12)
		assertEquals(19, game.topId());
		// After the first tap the rated flag is set.
		game.tap("later");
		assertEquals(9, game.topId());
		assertTrue(SaveData.rated);
		game.idle(6000);
		assertEquals("1200", GameDriver.text(game.node("levelScore")));
		assertEquals("120", GameDriver.text(game.node("coin")));
		assertEquals(String.valueOf(coins + 120), GameDriver.text(game.node("totalCoin")));
		assertEquals(0, ((short[]) ((com.zalrovex.lib.view.AnimationSprite) game.node("medalLabel").component).getState())[2]);
		// After init, the checked keys show the scene's level count at 2, gold medals up by one
		// and total score up by 1200.
		DebugOverlay.init();
		assertEquals(2, ((int[]) DebugOverlay.getObject("sceneMaxLevel."))[0]);
		assertEquals(golds + 1, DebugOverlay.getInt("1medal."));
		assertEquals(total + 1200, DebugOverlay.getInt("totalScore."));
		game.tap("nextLevel");
		assertEquals(6, game.topId());
		assertEquals("2", GameDriver.text(map.waveNumLabel));
		waitFor(() -> enemies().size() > 0 && GameMap.isActive());
	}

	@Test
	public void anEnemyKilledWhileItsAttackPlaysIsRemovedAndTheNextWaveComes() {
		play();
		singleTouch();
		Enemy e = enemies().get(0);
		waitFor(() -> blood() < 0);
		for (int i = 0; i < 3 && e.hitPoints > 0; i++) shootBody(e);
		assertTrue(e.hitPoints <= 0);
		waitFor(() -> !enemies().contains(e));
		waitFor(() -> enemies().size() > 0);
		assertEquals(6, game.topId());
	}

	@Test
	public void theLevelIsWonOnlyWhenTheLastEnemyOfTheLastWaveFalls() throws Exception {
		play();
		singleTouch();
		// waves of two from now: the second wave is the last (4 + 2 x 4 = 12)
		field("spawnMinCount").setShort(map, (short) 2);
		field("spawnMaxCount").setShort(map, (short) 2);
		// One hit point makes a single body shot a kill.
		enemies().get(0).hitPoints = 1;
		shootBody(enemies().get(0));
		waitFor(() -> enemies().size() == 2);
		for (Enemy e : enemies()) e.hitPoints = 1;
		shootBody(enemies().get(0));
		waitFor(() -> enemies().size() == 1);
		// With one enemy left after a second of idling, the map is still on top, so no win has
		// been declared yet.
		game.idle(1000);
		assertEquals(6, game.topId());
		shootBody(enemies().get(0));
		waitFor(() -> game.topId() == 19);
	}

	@Test
	public void aWinWhereEveryEnemyGotAwayGetsBronzeAndRateNowShowsTheWinScreen() {
		play();
		int bronzes = SaveData.medal3Count;
		// No shots are fired, so every enemy leaves and the level ends with bronze.
		waitFor(() -> game.topId() == 19);
		assertEquals(2, SaveData.medals.get(0)[0]);
		assertEquals(bronzes + 1, SaveData.medal3Count);
		game.tap("rate");
		game.idle(1000);
		assertEquals(9, game.topId());
		// Tapping rate removes screen 19 from ScreenManager, not just covers it.
		assertNull(com.zalrovex.lib.ui.ScreenManager.findById((byte) 19));
		game.idle(6000);
		assertEquals("0", GameDriver.text(game.node("levelScore")));
		assertEquals(2, ((short[]) ((com.zalrovex.lib.view.AnimationSprite) game.node("medalLabel").component).getState())[2]);
	}
}
