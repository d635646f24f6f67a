package com.zalrovex.lib;

import aurelienribon.tweenengine.k;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g;
import com.badlogic.gdx.graphics.g2d.c;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.a;
import com.badlogic.gdx.utils.i;
import com.zalrovex.lib.view.CacheFlag;
import com.zalrovex.lib.view.Form;
import com.zalrovex.lib.view.TweenSetup;
import com.zalrovex.lib.c.Refreshable;
import com.zalrovex.lib.io.FileIO;
import com.zalrovex.lib.util.Geometry;
import com.zalrovex.lib.ui.ScreenManager;

/**
 * Global engine state shared between the activity and the render thread.
 */
public final class EngineState {
	public static ShapeRenderer shapeRenderer;
	public static c spriteBatch;
	public static float scaleX;
	public static float scaleY;
	public static Form activeForm;
	public static FileIO fileIO;
	public static final k tweenManager = TweenSetup.create();
	public static final i<String, Texture> textureCache = new i<String, Texture>();
	public static final i<String, Pixmap> pixmapCache = new i<String, Pixmap>();
	public static final i<String, CacheFlag<Boolean>> flagCache = new i<String, CacheFlag<Boolean>>();
	public static final a<Refreshable> pendingUploads = new a<Refreshable>();
	public static final a<com.badlogic.gdx.utils.c> pendingDisposals = new a<com.badlogic.gdx.utils.c>();

	// bit flags, splash (1) and 16 set by default
	private static short flags = 17;
	public static String startState = "pause";

	public static final void pauseGame() {
		ScreenManager.show(null, startState);
	}

	public static final void setFlag(int flag) {
		flags |= flag;
	}

	public static final void clearFlag(int flag) {
		flags &= ~flag;
	}

	/**
	 * Flushes any drawing in progress before the clip is released, then restarts the batch.
	 */
	public static void beginDraw(c spriteBatch) {
		spriteBatch.d();

		spriteBatch.c();

		com.badlogic.gdx.scenes.scene2d.utils.a.a();
		spriteBatch.a();
	}
	
	/**
	 * The batch is flushed first so that earlier sprites are not clipped. y is flipped from
	 * top-left to GL bottom-left coordinates.
	 */
	public static void clipRect(c spriteBatch, float x, float y, float width,
			float height) {
		spriteBatch.c();
		spriteBatch.a();

		Rectangle bounds = new Rectangle(x, Geometry.flipY(y, height), width,
				height);
		Rectangle tmp = new Rectangle();
		com.badlogic.gdx.scenes.scene2d.utils.a.a(GameListener.viewport, spriteBatch.a, bounds, tmp);

		// Throws when the scissor area is empty after projection, rather than silently drawing
		// nothing.
		if (!com.badlogic.gdx.scenes.scene2d.utils.a.a(tmp)) {
			throw new RuntimeException("oh, no! clip is invalid that x " + x
					+ " y " + y + " width " + width + " height " + height
					+ " bounds " + bounds.toString() + " scissors "
					+ tmp.toString());
		}
	}

	public static final void enableBlend() {
		g gl20 = Gdx.g;
		gl20.glEnable(3042);// GL_BLEND
		gl20.glBlendFunc(770, 771);// SRC_ALPHA, ONE_MINUS_SRC_ALPHA
	}

	public final static boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	/**
	 * When auto-pause is set, the pause screen is shown before the activity is notified.
	 */
	public final static void onGameClose() {
		if (hasFlag(2))
			pauseGame();
		GameListener.activityCallback.onReady();
	}

	public static void startLoaderThread() {
		Thread t = new LoaderThread();
		t.start();
	}

}
