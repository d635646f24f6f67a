package com.zalrovex.lib.view;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Callbacks registered per listener and event bit; post runs the one registered for a listener
 * and bit.
 */
public final class EventDispatcher {

	/**
	 * Weak keys: a listener that is otherwise unreferenced loses its callbacks without unregister.
	 */
	private static final WeakHashMap<EventBus.Listener, HashMap<Integer, EventBus.Callback>> callbacks = new WeakHashMap<>();

	/**
	 * Registers callback for every bit set in bits.
	 */
	public static synchronized void register(int bits, EventBus.Listener listener, EventBus.Callback callback) {
		HashMap<Integer, EventBus.Callback> byBit = callbacks.get(listener);
		if (byBit == null) {
			callbacks.put(listener, byBit = new HashMap<>());
		}
		// Walks all 32 bits; the loop ends when the shift pushes the bit out and it becomes 0.
		// With bits 0, nothing is registered.
		for (int bit = 1; bit != 0; bit <<= 1) {
			if ((bits & bit) != 0) byBit.put(bit, callback);
		}
	}

	public static synchronized void unregister(int bits, EventBus.Listener listener) {
		HashMap<Integer, EventBus.Callback> byBit = callbacks.get(listener);
		if (byBit == null) return;
		for (int bit = 1; bit != 0; bit <<= 1) {
			if ((bits & bit) != 0) byBit.remove(bit);
		}
		// The listener's map is removed once it has no bit left.
		if (byBit.isEmpty()) callbacks.remove(listener);
	}

	/**
	 * Runs the callback registered for listener and bit, if any.
	 */
	public static void post(EventBus.Listener listener, int bit) {
		EventBus.Callback callback;
		// Only the lookup is locked; the callback runs outside the lock, so other threads are not
		// held up while it runs.
		synchronized (EventDispatcher.class) {
			HashMap<Integer, EventBus.Callback> byBit = callbacks.get(listener);
			callback = byBit == null ? null : byBit.get(bit);
		}
		if (callback != null) callback.run();
	}
}
