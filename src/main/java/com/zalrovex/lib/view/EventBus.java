package com.zalrovex.lib.view;

/**
 * The two sides of a node event: the node that raises it and the callback run for it (see
 * EventDispatcher).
 */
public final class EventBus {

	public interface Listener {
		/**
		 * Sets the callback for the event bits; a null callback clears them.
		 */
		void setListener(int eventBits, Callback callback);
	}

	public interface Callback {
		/**
		 * EventDispatcher.post ignores the return value.
		 */
		boolean run();
	}
}
