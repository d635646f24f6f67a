/*
 * Shared static state of the engine: the batch, renderers, scale, active form, and the caches that
 * a loader fills and the render loop drains. A short bit field records features switched by
 * Config.loadRemoteSettings and read with hasFlag. clipRect and beginDraw bracket a scissored
 * section of a SpriteBatch pass.
 */
package com.zalrovex.lib;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.zalrovex.lib.view.CacheFlag;
import com.zalrovex.lib.view.Form;
import com.zalrovex.lib.view.TweenSetup;
import com.zalrovex.lib.common.Refreshable;
import com.zalrovex.lib.io.FileIO;
import com.zalrovex.lib.util.Geometry;
import com.zalrovex.lib.ui.ScreenManager;

public final class EngineState {
	public static ShapeRenderer shapeRenderer;
	public static SpriteBatch spriteBatch;
	public static float scaleX;
	public static float scaleY;
	public static Form activeForm;
	public static FileIO fileIO;
	public static final TweenManager tweenManager = TweenSetup.create();
	public static final ObjectMap<String, Texture> textureCache = new ObjectMap<String, Texture>();
	/**
	 * Holds pixmaps waiting to become textures; GameListener.render converts and clears them while
	 * holding this map's lock.
	 */
	public static final ObjectMap<String, Pixmap> pixmapCache = new ObjectMap<String, Pixmap>();
	public static final ObjectMap<String, CacheFlag<Boolean>> flagCache = new ObjectMap<String, CacheFlag<Boolean>>();
	/**
	 * Refreshed, then cleared, by GameListener.render once the pending textures exist.
	 */
	public static final Array<Refreshable> pendingUploads = new Array<Refreshable>();
	public static final Array<Disposable> pendingDisposals = new Array<Disposable>();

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
	 * Closes a clip opened by clipRect: flush and end draw what was queued under the scissor
	 * before it is popped, and begin restarts the batch unclipped.
	 */
	public static void beginDraw(SpriteBatch spriteBatch) {
		spriteBatch.flush();

		spriteBatch.end();

		ScissorStack.popScissors();
		spriteBatch.begin();
	}
	
	public static void clipRect(SpriteBatch spriteBatch, float x, float y, float width,
			float height) {
		// Ending and restarting the batch draws everything queued so far, so only later draws are
		// clipped.
		spriteBatch.end();
		spriteBatch.begin();

		Rectangle bounds = new Rectangle(x, Geometry.flipY(y, height), width,
				height);
		Rectangle tmp = new Rectangle();
		// Maps the rectangle through the batch transform and camera into screen-space scissors in
		// tmp.
		ScissorStack.calculateScissors(GameListener.viewport, spriteBatch.transformMatrix, bounds, tmp);

		// pushScissors returns false when the rectangle left has no area, which is treated as
		// fatal.
		if (!ScissorStack.pushScissors(tmp)) {
			throw new RuntimeException("oh, no! clip is invalid that x " + x
					+ " y " + y + " width " + width + " height " + height
					+ " bounds " + bounds.toString() + " scissors "
					+ tmp.toString());
		}
	}

	public static final void enableBlend() {
		GL20 gl20 = Gdx.gl;
		gl20.glEnable(3042);// GL_BLEND
		gl20.glBlendFunc(770, 771);// SRC_ALPHA, ONE_MINUS_SRC_ALPHA
	}

	/**
	 * True when any bit of the mask is set; with the default 17, hasFlag(1) and hasFlag(16) are
	 * true.
	 */
	public final static boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	/**
	 * In the startGame setup the callback is HualeActivity, whose onReady does nothing.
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
