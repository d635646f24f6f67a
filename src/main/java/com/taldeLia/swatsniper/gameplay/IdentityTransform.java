/*
 * Camera follower that hands back the object it is given, leaving the camera target unchanged.
 */
package com.taldeLia.swatsniper.gameplay;

import com.zalrovex.lib.world.Camera;
import com.zalrovex.lib.world.MapObject;

final class IdentityTransform implements Camera.Follower
{
	final GameMap owner;

	IdentityTransform(GameMap map)
	{
		this.owner = map;
	}

	@Override
	public final MapObject select(MapObject originalObj)
	{
		return originalObj;
	}
}
