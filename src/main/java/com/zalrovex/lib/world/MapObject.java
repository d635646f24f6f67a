/*
 * Describes an object placed on a map layer, with a grid position, boxes and an active flag.
 * attachTo activates it and builds its AnimationSprite once, from the layer's spawn entry at
 * typeIndex; WorldMap.setPosition calls it when an inactive object comes into view.
 */
package com.zalrovex.lib.world;

import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.UiNode;

import java.util.Vector;

public final class MapObject extends UiNode {
	public static final short[] defaultBounds = new short[]{-10, -10, 4, 4};
	public short[] boundsBox = new short[4];
	public short gridX;
	public short gridY;
	public boolean active;//(act_bit)
	public int frame = -1;//clip
	public short[] hitBox = new short[4];//(touch-checker)
	public Vector children2 = new Vector();
	public MapLayer layer;
	boolean blocked = false;
	boolean dirty = false;
	boolean enabled;

	public MapObject() {
		super(null);
	}

	public static void reset() {
	}

	@Override
	public final void onLoaded() {
		super.onLoaded();
	}

	public final void attachTo(MapLayer mapLayer) {
		layer = mapLayer;
		active = true;
		if (component == null) {
			component = new AnimationSprite(mapLayer.spawns[typeIndex].name, anchorZ);
			this.component.attach(this);
		}
	}

	public final short[] getBoundsBox() {
		return boundsBox;
	}
}
