package com.zalrovex.lib.view;

import com.zalrovex.lib.ui.RootNode;
import com.zalrovex.lib.ui.ScreenManager;

/**
 * The active form: builds the layout classes the engine does not know and receives the clicks,
 * new screens and screen arguments.
 */
public class Form implements UiNode.ClickHandler {

	/**
	 * The screen holding the node clicked last.
	 */
	public RootNode currentScreen;
	/**
	 * The node clicked last.
	 */
	public static UiNode touchedNode;

	/**
	 * @return the node for a layout class name, or null to drop the element
	 */
	public UiNode createNode(UiNode parent, String className) {
		// Returning null drops the element; subclasses override this to build their own classes.
		return null;
	}

	/**
	 * A screen layout has been loaded.
	 */
	public void onScreenCreated(UiNode screen) {
	}

	/**
	 * The arguments given to ScreenManager.show for screen.
	 */
	public void onScreenArgs(UiNode screen, Object... args) {
	}

	/**
	 * Handles a button code on currentScreen.
	 * @return true when handled
	 */
	protected boolean onButton(byte type) {
		return false;
	}

	@Override
	public boolean onClick(UiNode node, byte type, String... args) {
		// Set before onButton so handlers can read the clicked node.
		touchedNode = node;
		// A node whose top level is not a RootNode is taken to be on the top screen.
		currentScreen = node.topLevel instanceof RootNode ? (RootNode) node.topLevel : ScreenManager.getTopScreen();
		return onButton(type);
	}
}
