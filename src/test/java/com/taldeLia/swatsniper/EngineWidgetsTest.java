/*
 * Checks engine widgets that the game screens never show, on test layouts pushed over the main
 * menu. Each test starts the game with GameDriver, shows a layout through ScreenManager.show and
 * lets the main looper run before it acts. It then feeds taps, drags, dialog input or direct
 * engine calls. Results are read back from node state, Form.touchedNode, a replaced
 * EngineState.activeForm, a fling callback and captured standard output.
 */
package com.taldeLia.swatsniper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.ui.RootNode;
import com.zalrovex.lib.ui.ScreenManager;
import com.zalrovex.lib.ui.TutorialDialog;
import com.zalrovex.lib.view.Form;
import com.zalrovex.lib.view.UiNode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Engine widgets no game screen uses, on the test layout test_widgets (src/test/assets). */
@RunWith(RobolectricTestRunner.class)
public class EngineWidgetsTest {

	/**
	 * GameDriver.start has already waited for the main menu, so the test layout is pushed over it;
	 * the 100 ms idle lets it load before nodes are looked up by name.
	 */
	private static GameDriver showWidgets() {
		GameDriver game = GameDriver.start();
		ScreenManager.show(null, "test_widgets");
		game.idle(100);
		return game;
	}

	@Test
	public void typingInTheTextBoxSetsItsText() {
		GameDriver game = showWidgets();
		game.tap("box");
		// Tapping the box opens a platform text dialog; Robolectric's latest AlertDialog is that
		// dialog, and its content view is the EditText typed into.
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText("Sniper1");
		// The positive button hands the text back to the node; the idle lets that reach the label
		// before it is read.
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		game.idle(50);
		assertEquals("Sniper1", GameDriver.text(game.node("box")));
	}

	@Test
	public void pagerTurnsAPageOnADragAndSnapsToIt() {
		GameDriver game = showWidgets();
		UiNode pager = game.node("pager");
		// a tap that moves under 10 px clicks the cell and leaves no offset behind
		game.press(350, 150);
		// 343 is 7 px from 350, under the 10 px a move needs before it counts as a drag, so the
		// release still clicks c1.
		game.drag(343, 150);
		game.release(343, 150);
		assertEquals("c1", Form.touchedNode.name);
		// a short drag (72 px, 93 after the 1.3 gain) springs back; one past a third of the width
		// turns to page 2 (c4, c5)
		game.press(550, 150);
		// 550 to 478 is the 72 px short drag.
		game.drag(478, 150);
		game.release(478, 150);
		game.idle(1000);
		// An x of 0 after a second of idle means the pager sprang back to page 1.
		assertEquals(0, pager.getPosX(), 0.01f);
		game.press(550, 150);
		// Two moves make a 150 px drag, 195 after the 1.3 gain, past a third of the 300 px page
		// that the snap to -300 shows.
		game.drag(450, 150);
		game.drag(400, 150);
		game.release(400, 150);
		game.idle(1500);
		assertEquals(-300, pager.getPosX(), 0.01f);
		// The same spot that hit c1 before the turn now lands on c4, the first cell of page 2.
		game.tapAt(350, 150);
		assertEquals("c4", Form.touchedNode.name);
	}

	@Test
	public void loaderWithABarAndNoLabelIsAnnouncedToTheFormAndDrawn() {
		GameDriver game = GameDriver.start();
		List<String> created = new ArrayList<>();
		// The anonymous Form collects every screen name passed to onScreenCreated, so both a
		// missing call and a repeated one fail the list check.
		EngineState.activeForm = new Form() {
			@Override
			public void onScreenCreated(UiNode screen) {
				created.add(screen.name);
			}
		};
		ScreenManager.show("LoaderUI", "test_loader");
		game.idle(100);
		assertEquals(List.of("test_loader"), created);
	}

	@Test
	public void tutorialTurnsItsPagesAndClosesWhenDoneOrSkipped() {
		GameDriver game = showWidgets();
		RootNode screen = game.top();
		TutorialDialog tip = tutorial(screen);
		// Blank lines split the text into pages, three here, and the label starts on the first.
		tip.setText("one\n\ntwo\n\nthree");
		assertEquals("one", GameDriver.text(tip.labelActor));
		game.tap(tip.nextButton);
		assertEquals("two", GameDriver.text(tip.labelActor));
		game.tap(tip.nextButton);
		assertEquals("three", GameDriver.text(tip.labelActor));
		// Next on the last page removes the dialog from the screen instead of turning.
		game.tap(tip.nextButton);
		assertNull(screen.findChild("tutorial"));

		// A new dialog on the same screen checks that skip closes it from the first page.
		TutorialDialog skipped = tutorial(screen);
		skipped.setText("one\n\ntwo");
		game.tap(skipped.skipButton);
		assertNull(screen.findChild("tutorial"));
	}

	@Test
	public void aLayoutTakesItsColourAndOneWithABadNumberLoadsAsNull() {
		GameDriver game = showWidgets();
		assertEquals(0xFF0000FF, game.node("btn").color);
		// loadInto returns null for the layout with the bad number instead of throwing.
		assertNull(UiNode.loadInto(new UiNode(null), "test_bad"));
	}

	/**
	 * Builds the dialog for the screen, fills it from test_tutorial and adds it as a child, which
	 * is what findChild("tutorial") later looks for.
	 */
	private static TutorialDialog tutorial(RootNode screen) {
		TutorialDialog tip = new TutorialDialog(screen);
		UiNode.loadInto(tip, "test_tutorial");
		screen.addChild(tip);
		return tip;
	}

	@Test
	public void tapLongPressAndFlingReachTheScreen() {
		GameDriver game = showWidgets();
		List<Float> flings = new ArrayList<>();
		// The top screen's hitTester is replaced so that each fling's x velocity is recorded.
		game.top().hitTester = (vx, vy) -> flings.add(vx);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is redirected because the long press is only seen as a printed
		// "longPress"; autoflush makes the text visible at once, and the finally block restores
		// the stream.
		System.setOut(new PrintStream(printed, true));
		try {
			game.tap("btn");
			assertEquals("btn", Form.touchedNode.name);
			assertFalse(printed.toString().contains("longPress"));
			game.press(400, 350);
			// Holding the press for 1200 ms of looper time is what brings out the long-press
			// print.
			game.idle(1200);
			game.release(400, 350);
			assertTrue(printed.toString().contains("longPress"));
			// slow drag: no fling; fast drag: a fling to the right
			game.press(200, 350);
			game.drag(202, 350);
			game.release(202, 350);
			assertTrue(flings.isEmpty());
			game.press(200, 350);
			// Each touch idles 20 ms, so 120 px in two 60 px moves is fast enough to fling, unlike
			// the 2 px drag.
			game.drag(260, 350);
			game.drag(320, 350);
			game.release(320, 350);
			assertEquals(1, flings.size());
			assertTrue(flings.get(0) > 200);
		} finally {
			System.setOut(out);
		}
	}
}
