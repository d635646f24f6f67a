// Stand-in for libGDX's ShapeRenderer, 0.9.x API (not the real library): drawing does nothing.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Color;

public class ShapeRenderer {
	public enum ShapeType { FilledRectangle }

	/** current colour */
	public final Color color = new Color();

	public void begin(ShapeType type) {
	}

	public void a() {
	}

	public void filledRect(float x, float y, float width, float height) {
	}

	public void end() {
	}
}
