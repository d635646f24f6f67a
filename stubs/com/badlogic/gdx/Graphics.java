// Stand-in for libGDX's Graphics (not the real library): view size, frame delta and fps kept by the backend's frame loop.
package com.badlogic.gdx;

import android.view.View;

public class Graphics {
	private final View view;
	private long lastFrame = -1, fpsStart;
	private float delta;
	private int fps, frames;

	public Graphics(View view) {
		this.view = view;
	}

	/** Called by the backend at the start of each frame; the first frame after {@link #resetTime()} has delta 0. */
	public void frame(long uptimeMillis) {
		delta = lastFrame < 0 ? 0f : (uptimeMillis - lastFrame) / 1000f;
		if (lastFrame < 0) fpsStart = uptimeMillis;
		lastFrame = uptimeMillis;
		frames++;
		if (uptimeMillis - fpsStart >= 1000) {
			fps = frames;
			frames = 0;
			fpsStart = uptimeMillis;
		}
	}

	/** Called by the backend when the loop (re)starts, so a pause does not show up as one long frame. */
	public void resetTime() {
		lastFrame = -1;
	}

	/** the view's width, or the display's while the view is not laid out */
	public int getWidth() {
		int w = view.getWidth();
		return w > 0 ? w : view.getResources().getDisplayMetrics().widthPixels;
	}

	public int getHeight() {
		int h = view.getHeight();
		return h > 0 ? h : view.getResources().getDisplayMetrics().heightPixels;
	}

	/** in seconds */
	public float getDeltaTime() {
		return delta;
	}

	public int getFramesPerSecond() {
		return fps;
	}
}
