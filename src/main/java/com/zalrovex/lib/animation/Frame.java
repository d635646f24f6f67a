package com.zalrovex.lib.animation;

/**
 * One placed module of a cell or part group; effectIndex -1 starts no effect.
 */
public final class Frame {
	public byte rotation;
	public short moduleId;
	public short offsetX;
	public short offsetY;
	public short effectIndex;
	public short extraX;
	public short effectId;
	public short extraY;
}
