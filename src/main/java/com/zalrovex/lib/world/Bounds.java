/*
 * Plain data holder: an origin point and an array of corner values.
 */
package com.zalrovex.lib.world;

public final class Bounds {
	public short originX;
	public short originY;
	public short[] corners;
}
