// Stand-in for libGDX's Android backend AndroidApplication (not the real library). No GL: the returned view is a
// GLSurfaceView without a renderer, and the frame loop runs on the main looper through a Handler (about 16 ms per
// frame, delta from SystemClock), so Robolectric's looper drives game time.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Gdx;

public class AndroidApplication extends Activity {
	private static final long FRAME_MS = 16;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ApplicationListener listener;
	private GameView view;
	private boolean created;

	private final Runnable frame = new Runnable() {
		public void run() {
			handler.postDelayed(this, FRAME_MS);
			Gdx.graphics.frame(SystemClock.uptimeMillis());
			if (!created) {
				created = true;
				listener.create();
				listener.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			}
			listener.render();
		}
	};

	/** Overridden by the game; the backend does not call it. */
	public void initEngine() {
	}

	/** Sets the Gdx statics, returns the game view and starts the frame loop (create() runs on the first frame). */
	public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
		// The config argument is ignored here; the real backend configures itself from it.
		this.listener = listener;
		view = new GameView(this);
		Gdx.app = Gdx.app = new Application();
		Gdx.graphics = Gdx.graphics = new Graphics(view);
		Gdx.gl = new com.badlogic.gdx.graphics.GL20();
		Gdx.files = new Files(getAssets());
		Gdx.input = new Input(this);
		startLoop();
		return view;
	}

	private void startLoop() {
		if (view == null) return;
		handler.removeCallbacks(frame);
		Gdx.graphics.resetTime();
		handler.postDelayed(frame, FRAME_MS);
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacks(frame);
		if (created) listener.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (created) listener.resume();
		startLoop();
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(frame);
		if (created) listener.dispose();
		created = false;
		super.onDestroy();
	}

	/** The game's view: touches go to {@code Gdx.input}, queued events run on the main looper. */
	public class GameView extends GLSurfaceView {
		public GameView(Context context) {
			super(context);
		}

		@Override
		public void queueEvent(Runnable r) {
			// Runs on the main looper, unlike GLSurfaceView, which runs queued events on its
			// render thread.
			handler.post(r);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return Gdx.input.onTouch(event);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if (created && w > 0 && h > 0) listener.resize(w, h);
		}
	}
}
