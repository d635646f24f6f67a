package com.zalrovex.lib.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.zalrovex.lib.Config;

/**
 * Asset lookup and rectangle helpers; rectangles are left, top, right, bottom with y down.
 */
public final class Geometry {

	/**
	 * Every file sits in the assets by the name asked; mode 5 (screen layouts) adds ".xml".
	 */
	public static FileHandle load(String name, byte mode) {
		return Gdx.files.internal(mode == 5 ? name + ".xml" : name);
	}

	/**
	 * Turns a top-left y of something h high into a bottom-left (GL) y.
	 */
	public static float flipY(float y, float h) {
		// Example: with a screen height of 480, y 100 and h 50 give 330.
		return Config.CONF_SCREEN_HEIGHT - y - h;
	}

	public static boolean inRect(float x, float y, float left, float top, float right, float bottom) {
		// All four edges are inclusive.
		return left <= x && x <= right && top <= y && y <= bottom;
	}

	public static boolean inRect(int x, int y, short[] ltrb) {
		return inRect(x, y, ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
	}

	/**
	 * Whether two rectangles overlap; touching edges count.
	 */
	public static boolean overlaps(short[] a, short[] b) {
		// Both axes must overlap and shared edges count, so [0,0,10,10] and [10,10,20,20] overlap.
		return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
	}

	public static int toIndex(byte row, byte col, byte columns) {
		// Row-major: row 2, col 3 with 5 columns gives 13.
		return row * columns + col;
	}
}
