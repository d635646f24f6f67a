/*
 * Robolectric tests drive the engine through GameDriver on paths no game screen reaches: a tiled
 * scene read from a test asset, with drag scrolling, tap selection and depth ordering; dialog
 * texts and scripts parsed from hand-written bytes; an effect started by an animation frame; a
 * reversed sprite and its events after dispose; and the toast, progress, dialog and alert messages
 * handled by HualeActivity. Every test but the byte-parsing one starts the game itself.
 */
package com.taldeLia.swatsniper;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;

import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.animation.Animation;
import com.zalrovex.lib.world.SceneReader;
import com.zalrovex.lib.ui.ScreenManager;
import com.zalrovex.lib.util.DataReader;
import com.zalrovex.lib.util.DialogState;
import com.zalrovex.lib.util.Geometry;
import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.Dialog;
import com.zalrovex.lib.view.Element;
import com.zalrovex.lib.view.EventDispatcher;
import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.world.Camera;
import com.zalrovex.lib.world.MapLayer;
import com.zalrovex.lib.world.MapObject;
import com.zalrovex.lib.world.TileData;
import com.zalrovex.lib.world.WorldMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Engine scene, script, particle and system-dialog parts no game screen uses (test data in src/test/assets). */
@RunWith(RobolectricTestRunner.class)
public class EngineSceneTest {

	@Test
	public void tiledSceneShowsTheLayerScrollsWithADragAndTakesATapOnAnObject() throws Exception {
		GameDriver game = GameDriver.start();
		// Sets a camera that maps each object to itself only when none is set, so an existing one
		// is kept.
		if (Camera.camera == null) Camera.setCamera(object -> object);
		// Mode 4 is not 5, so Geometry.load opens test_scene.sc with no extension added.
		MapLayer layer = SceneReader.readScene(new DataReader(Geometry.load("test_scene.sc", (byte) 4).read()));
		TileData grid = new TileData();
		grid.cellWidth = 100;
		grid.cellHeight = 96;
		grid.cells = new byte[5][12];
		grid.tileset = Animation.acquire("System");
		// The tile grid is built by hand and attached to the layer before the camera takes the
		// layer.
		layer.tileLayer = grid;
		Camera.setLayer(layer);
		WorldMap view = WorldMap.getInstance();
		view.setSize(800, 480);
		// With the view 800 wide and maxScrollX 400, dragging can move posX only between 0 and
		// 400.
		view.maxScrollX = 400;
		view.setPosition(0, 0);
		ScreenManager.show("HualeScene", "test_scene");
		game.idle(200);
		MapObject near = layer.objects.get(0), far = layer.objects.get(1);
		assertEquals("testmap", Dialog.layerName);
		// At posX 0 only the near object is active; the far one becomes active once the view
		// reaches 400.
		assertTrue(near.active && !far.active);

		// While selecting, a tap reaches only a node marked pendingFocus, which is handed to
		// Dialog.select.
		Dialog.selecting = true;
		near.pendingFocus = true;
		game.tapAt(130, 130);
		assertSame(near, Dialog.selected);

		// Dragging from 700 to 500 moves the view 200 to posX 200; the further 400 to x 100 would
		// give 600, but posX stops at 400.
		game.press(700, 300);
		game.drag(500, 300);
		assertEquals(200, view.posX, 0.01f);
		assertFalse(far.active);
		game.drag(100, 300);
		game.release(100, 300);
		assertEquals(400, view.posX, 0.01f);
		assertTrue(far.active);

		// on one anchor line, objects under a pixel apart are drawn in posY order
		MapObject[] row = {new MapObject(), new MapObject(), new MapObject()};
		for (int i = 0; i < 3; i++) {
			// posY 1.5, 0.9 and 0.3 are each under a pixel apart, so after one frame row[2] must
			// come first and row[0] last.
			row[i].posY = 1.5f - 0.6f * i;
			layer.objects.add(row[i]);
		}
		game.idle(50);
		assertTrue(layer.objects.indexOf(row[2]) < layer.objects.indexOf(row[1]));
		assertTrue(layer.objects.indexOf(row[1]) < layer.objects.indexOf(row[0]));
	}

	@Test
	public void dialogTextsAndScriptsAreReadIntoTheDialog() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Two texts: the first has two refs, 7 and 9, before its string; the second has none.
		out.writeShort(2);
		out.writeShort(2); out.writeShort(7); out.writeShort(9); out.writeUTF("Hello");
		out.writeShort(0); out.writeUTF("Bye");
		out.writeShort(1); // one script group of two: two conditions, then two commands
		out.writeShort(2);
		out.writeInt(1); out.write(new byte[] {3, 1, 5});
		out.writeInt(0); out.write(new byte[] {4, 0});
		out.writeInt(2); out.write(new byte[] {2, 6, 8});
		out.writeInt(0); out.write(new byte[] {0});
		DataReader in = new DataReader(new ByteArrayInputStream(bytes.toByteArray()));
		Dialog dialog = new Dialog();
		SceneReader.readDialog(dialog, in);
		SceneReader.readScripts(dialog, in);
		assertEquals(2, dialog.textCount);
		assertArrayEquals(new String[] {"Hello", "Bye"}, dialog.texts);
		assertArrayEquals(new short[] {7, 9}, dialog.textRefs[0]);
		assertEquals(0, dialog.textRefs[1].length);
		assertArrayEquals(new byte[] {3, 1, 5}, dialog.conditionScripts[0][0]);
		assertArrayEquals(new byte[] {4, 0}, dialog.conditionScripts[0][1]);
		assertArrayEquals(new byte[] {2, 6, 8}, dialog.commandScripts[0][0]);
		assertArrayEquals(new byte[] {0}, dialog.commandScripts[0][1]);
		// -1 shows the two readers used every byte written, no more and no fewer.
		assertEquals(-1, in.read());
	}

	@Test
	public void anAnimationFrameThatNamesAnEffectStartsItAndItsEndIsReported() {
		GameDriver game = GameDriver.start();
		ScreenManager.show(null, "test_widgets");
		UiNode fx = game.node("fx");
		int[] ends = {0};
		// Bit 16 asks to hear when the effect ends; the listener counts calls and returns true.
		fx.effectEventBits = 16;
		fx.effectListener = () -> ++ends[0] > 0;
		// After 100 ms the frame has started the effect but it has not ended; by 500 ms its end is
		// reported exactly once.
		game.idle(100);
		assertNotNull(fx.effect);
		assertEquals(0, ends[0]);
		game.idle(400);
		assertEquals(1, ends[0]);
	}

	@Test
	public void aReversedSpriteShowsEveryFrameAndItsNodeGetsNoEventsOnceDisposed() {
		GameDriver game = GameDriver.start();
		UiNode shot = new UiNode(game.top());
		shot.setComponent(Element.create("Enemyshot1", 0));
		shot.sendCommand((byte) 5, true);
		int[] loops = {0};
		// Bit 2 counts loops; frames are collected only after the first loop, so the set holds
		// every frame shown across 120 ticks of 16 ms.
		shot.setListener(2, () -> ++loops[0] > 0);
		game.top().addChild(shot);
		Set<Short> shown = new HashSet<>();
		for (int i = 0; i < 120; i++) {
			game.idle(16);
			if (loops[0] > 0) shown.add(((short[]) ((AnimationSprite) shot.component).getState())[2]);
		}
		assertEquals(Set.of((short) 0, (short) 1, (short) 2, (short) 3, (short) 4, (short) 5), shown);
		// After dispose, posting bit 2 straight to the dispatcher must leave the count unchanged,
		// so dispose has to remove the registered callback.
		shot.dispose();
		int reported = loops[0];
		EventDispatcher.post(shot, 2);
		assertEquals(reported, loops[0]);
	}

	@Test
	public void systemDialogsToastsAndProgressShowAndTheAlertClickReachesTheCaller() {
		GameDriver game = GameDriver.start();
		// The toast travels as message 6 and appears only once the looper runs.
		DialogState.showToast("saved", false);
		game.idle(50);
		assertEquals("saved", ShadowToast.getTextOfLatestToast());

		// Message 8 opens a progress dialog from the title and text pair; message 9 closes it.
		send(8, new String[] {"Wait", "Loading"});
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		send(9, null);
		assertFalse(progress.isShowing());

		// Message 10 shows whatever dialog DialogState.dialog holds at that moment.
		DialogState.dialog = new android.app.Dialog(game.activity);
		send(10, null);
		assertTrue(DialogState.dialog.isShowing());

		int[] clicked = {0};
		DialogState.pending = code -> clicked[0] = code;
		Message alert = Message.obtain();
		alert.what = 1;
		Bundle data = new Bundle();
		data.putString("t", "Title");
		data.putString("m", "Text");
		// Flags 16, 2 and 8 give Yes as positive, Cancel as negative and Later as neutral;
		// clicking positive passes 16 to DialogState.pending through DialogClickListener.
		data.putInt("f", 16 | 2 | 8);
		alert.setData(data);
		HualeActivity.instance.enqueueMessage(alert);
		game.idle(50);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Yes", shown.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", shown.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("Later", shown.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		game.idle(50);
		assertEquals(16, clicked[0]);
	}

	/**
	 * Enqueues the message and drains the main looper so its effect is visible when this returns.
	 */
	private static void send(int what, Object obj) {
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		HualeActivity.instance.enqueueMessage(message);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
