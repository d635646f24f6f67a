/*
 * MapLayer.render sorts its objects with this every frame, so objects with lower anchorY are drawn
 * first and later objects are drawn over them.
 */
package com.zalrovex.lib.world;

import java.util.Comparator;

/**
 * Orders by anchorY, then by posY.
 */
final class DepthComparator implements Comparator {
	@Override
	public final int compare(Object obj, Object obj2) {
		MapObject worldObject = (MapObject) obj;
		MapObject worldObject2 = (MapObject) obj2;
		if (worldObject.anchorY == worldObject2.anchorY) {
			return Float.compare(worldObject.posY, worldObject2.posY);
		}
		return worldObject.anchorY - worldObject2.anchorY;
	}
}
