package com.zalrovex.lib.view;

import com.zalrovex.lib.world.MapObject;

/**
 * Scripted dialog of a scene: its texts and scripts, the layer entered last and the node a script
 * has the player pick.
 */
public final class Dialog {

	/**
	 * While set, a tap goes only to a node marked pendingFocus, which is handed to select.
	 */
	public static boolean selecting;
	public static boolean tutorialsDisabled;
	/**
	 * Set while a dialog blocks other processing.
	 */
	public static boolean dialogOpen;
	public static Dialog current;
	public static String layerName;
	/**
	 * The node picked last while selecting; unregister forgets it.
	 */
	public static UiNode selected;
	static boolean paused;

	public String[] texts;
	public short[][] textRefs;
	public short textCount;
	public byte[][][] conditionScripts;
	public byte[][][] commandScripts;

	public static void init() {
		// A new Dialog replaces current, so texts and scripts read into the old one are dropped.
		current = new Dialog();
		selecting = dialogOpen = paused = false;
		selected = null;
	}

	public static void pause() {
		paused = true;
	}

	public static void resume() {
		paused = false;
	}

	public static void dispose() {
		// selected is cleared too, so no node stays referenced after dispose.
		current = null;
		selected = null;
	}

	/**
	 * A map layer is shown for the first time.
	 */
	public static void enterLayer(String layerName) {
		Dialog.layerName = layerName;
	}

	public static void select(UiNode node) {
		selected = node;
	}

	public static void unregister(UiNode node) {
		// Compared by identity; any other node leaves the selection as it is.
		if (selected == node) selected = null;
	}

	/**
	 * A map object is hit when it is the node picked last, unless the dialog is paused.
	 */
	public boolean isHit(MapObject object) {
		// Identity test: the object must be the very node handed to select.
		return !paused && object == selected;
	}
}
