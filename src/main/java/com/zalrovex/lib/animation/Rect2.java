package com.zalrovex.lib.animation;

/**
 * Box given by its min and max corners.
 */
public final class Rect2 {
	public short minX;
	public short minY;
	public short maxX;
	public short maxY;

	/**
	 * Width is max minus min, so swapped corners give a negative value: minX 10 and maxX 4 give
	 * -6.
	 */
	public int getWidth() {
		return maxX - minX;
	}

	public int getHeight() {
		return maxY - minY;
	}
}
