/*
 * One spawn entry; MapObject.attachTo uses its name to build the sprite.
 */
package com.zalrovex.lib.world;

public final class SpawnData {
	public String name;
	public Short spawnId;
	public Byte layer;
	public Byte flags;
}
