package com.zalrovex.lib.world;

import com.zalrovex.lib.view.Dialog;
import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.util.Geometry;

/**
 * Single shared map view whose position is clamped to the map range.
 */
public final class WorldMap extends UiNode {
	static WorldMap instance;

	public int maxScrollX;

	public int maxScrollY;
	MapLayer layer;// bg-layer
	private float lastX;
	private float lastY;

	private WorldMap() {
		super(null);
	}

	public static final WorldMap getInstance() {
		if (instance == null) {
			instance = new WorldMap();
		}
		return instance;
	}

	/**
	 * Touch down on the map background (the layer's default object): a drag starts here.
	 */
	@Override
	public final UiNode findChildAt(float x, float y) {
		lastX = x;
		lastY = y;
		return this;
	}

	/**
	 * Drag on the map background: the view follows the finger, within its range.
	 */
	@Override
	public final boolean handleDrag(float x, float y) {
		setPosition(posX + lastX - x, posY + lastY - y);
		lastX = x;
		lastY = y;
		return true;
	}

	public static void release() {
		Dialog.unregister(instance);
	}

	@Override
	public final void setPosition(float newX, float newY) {
		super.setPosition(newX, newY);
		// Position is clamped to 0..maxScrollX and 0..maxScrollY.
		if (posX < 0.0f) {
			posX = 0.0f;
		} else if (posX >= this.maxScrollX) {
			posX = this.maxScrollX;
		}
		if (posY < 0.0f) {
			posY = 0.0f;
		} else if (posY >= this.maxScrollY) {
			posY = this.maxScrollY;
		}
		// View rectangle as left, top, right, bottom in whole pixels, compared against each
		// object's padding.
		short[] viewRect = new short[]{(short) this.posX, (short) this.posY, (short) (this.posX + this.width), (short) (this.posY + this.height)};
		// attach inactive objects that come into view
		for (MapObject mapObject : layer.objects) {
			if (mapObject instanceof MapObject && !mapObject.active && Geometry.overlaps(viewRect, mapObject.padding)) {
				mapObject.attachTo(layer);
			}
		}
	}
}
