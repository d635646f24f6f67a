package com.zalrovex.lib.animation;

/**
 * Source rectangle of one module in the texture at textureIndex.
 */
public final class Region {
	public int textureIndex;
	public short srcX;
	public short srcY;
	public short width;
	public short height;
}
