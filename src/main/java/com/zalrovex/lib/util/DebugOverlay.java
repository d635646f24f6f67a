package com.zalrovex.lib.util;

import android.util.Log;

import com.zalrovex.lib.Config;
import com.zalrovex.lib.EngineState;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Persisted key/value save store. The map is written by Java serialization to Config.CONF_DATA_FILE
 * through EngineState.fileIO; getObject returns the stored instance, so a changed array is saved by
 * putting it back (or by any later flush).
 */
public final class DebugOverlay {
	private static HashMap<String, Object> data = new HashMap<String, Object>();

	/**
	 * Reads the saved map; a missing or unreadable file leaves the store empty.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized void init() {
		// Reset first, so a missing or failed read leaves an empty store instead of the earlier
		// map.
		data = new HashMap<String, Object>();
		// openInput gives null while there is no save yet.
		java.io.InputStream saved = EngineState.fileIO.openInput(Config.CONF_DATA_FILE);
		if (saved == null) {
			return;
		}
		// try-with-resources closes the stream even when readObject throws.
		try (ObjectInputStream in = new ObjectInputStream(saved)) {
			// A file holding anything but a HashMap throws ClassCastException, which the catch
			// below logs.
			data = (HashMap<String, Object>) in.readObject();
		} catch (Exception e) {
			Log.w("DebugOverlay", "no saved data: " + e);
		}
	}

	public static synchronized void flush() {
		// A null stream from openOutput makes the ObjectOutputStream constructor throw; that is
		// logged and nothing is saved.
		try (ObjectOutputStream out = new ObjectOutputStream(EngineState.fileIO.openOutput(Config.CONF_DATA_FILE))) {
			// Every stored value must be Serializable, or the whole save fails.
			out.writeObject(data);
		} catch (Exception e) {
			Log.e("DebugOverlay", "save failed: " + e);
		}
	}

	/**
	 * Writes the whole map, with every change since the last flush.
	 */
	public static void pause() {
		flush();
	}

	/**
	 * Debug: logs a value without storing it.
	 */
	public static void show(String key, int value) {
		Log.d("DebugOverlay", key + " " + value);
	}

	public static synchronized boolean hasInt(String key) {
		return data.get(key) instanceof Integer;
	}

	public static synchronized boolean hasBoolean(String key) {
		return data.get(key) instanceof Boolean;
	}

	public static synchronized boolean hasLong(String key) {
		return data.get(key) instanceof Long;
	}

	/**
	 * True for a non-null value of any type.
	 */
	public static synchronized boolean hasObject(String key) {
		return data.get(key) != null;
	}

	/**
	 * Unboxing throws NullPointerException for an absent key and ClassCastException for another
	 * type; check hasInt first.
	 */
	public static synchronized int getInt(String key) {
		return (Integer) data.get(key);
	}

	/**
	 * Throws like getInt when the key is absent or holds another type; check hasBoolean first.
	 */
	public static synchronized boolean getBoolean(String key) {
		return (Boolean) data.get(key);
	}

	/**
	 * Throws like getInt when the key is absent or holds another type; check hasLong first.
	 */
	public static synchronized long getLong(String key) {
		return (Long) data.get(key);
	}

	public static synchronized Object getObject(String key) {
		return data.get(key);
	}

	/**
	 * Replaces any value under the key, whatever its type; nothing reaches the file until flush.
	 */
	public static synchronized void putInt(String key, int value) {
		data.put(key, value);
	}

	public static synchronized void putBoolean(String key, boolean value) {
		data.put(key, value);
	}

	public static synchronized void putLong(String key, long value) {
		data.put(key, value);
	}

	public static synchronized void putObject(String key, Object value) {
		data.put(key, value);
	}
}
