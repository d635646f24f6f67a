package com.zalrovex.lib.world;

import com.zalrovex.lib.animation.Animation;

/**
 * Tile grid; cells holds row then column, and negative entries draw nothing.
 */
public final class TileData {//template info-class for render the tileset-obj
	public short cellsX;
	public short cellsY;
	public byte cellWidth;
	public byte cellHeight;
	public byte[][] cells;
	public Animation tileset;
	WorldMap map;/// bg
}
