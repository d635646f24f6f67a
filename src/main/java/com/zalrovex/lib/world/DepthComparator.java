package com.zalrovex.lib.world;

import java.util.Comparator;

/**
 * Orders by anchorY, then by posY; the float difference is truncated, so objects under one pixel
 * apart compare equal.
 */
final class DepthComparator implements Comparator {
	@Override
	public final int compare(Object obj, Object obj2) {
		MapObject worldObject = (MapObject) obj;
		MapObject worldObject2 = (MapObject) obj2;
		if (worldObject.anchorY == worldObject2.anchorY) {
			return (int) (worldObject.posY - worldObject2.posY);
		}
		return worldObject.anchorY - worldObject2.anchorY;
	}
}
