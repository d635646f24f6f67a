/*
 * Holds static world-view state: the current map layer, a camera follower, a follow target with
 * its flags, and two time values. setLayer wires the chosen layer and the shared WorldMap view to
 * each other, so the view drags and scrolls that layer.
 */
package com.zalrovex.lib.world;

import com.zalrovex.lib.util.Constants;
import com.zalrovex.lib.util.Debug;

public final class Camera {
	private static short[] scratchBounds = new short[4];
	private static short[] scratchView = new short[4];
	public static Follower camera;
	public static byte[] scratchBytes;
	private static MapLayer currentLayer;
	public static long timeA = Constants.NO_TIME;
	public static long timeB = Constants.NO_TIME;
	public static int followFlags;//for camera-follow
	public static MapObject followTarget;

	public static final MapLayer getLayer() {
		return currentLayer;
	}

	/**
	 * Makes the layer the one the shared map view shows; the view is the layer's background object.
	 */
	public static void setLayer(MapLayer layer) {
		currentLayer = layer;
		WorldMap view = WorldMap.getInstance();
		view.layer = layer;
		layer.tileLayer.map = view;
		layer.defaultObject = view;
	}

	public static void setCamera(Follower follower) {
		camera = follower;
	}

	public static void setCameraFollow(MapObject target, int flags) {//contain camera-obj & follow flags
		followTarget = target;
		// A flags value of 0 is replaced with 15; a warning is printed only when debugging is on.
		if (flags == 0) {
			if (Debug.enabled) {
				System.out.println(">>WARNNING: setCameraFollowBy(), flags=0 maybe invalid!the flag will be set default!");
			}
			followFlags = 15;
		} else {
			followFlags = flags;
		}
	}

	public interface Follower {
		MapObject select(MapObject basePos);
	}
}
