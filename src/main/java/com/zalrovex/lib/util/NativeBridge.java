package com.zalrovex.lib.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.zalrovex.lib.HualeActivity;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Game audio from the assets: short sounds through a SoundPool, one looping music track through a
 * MediaPlayer. A missing or unplayable file is logged and skipped, never thrown.
 */
public final class NativeBridge {
	public static boolean soundOn = true;
	public static boolean musicOn = true;
	/** Last music asked for; setMusicOn(true) restarts it. */
	public static String musicName;
	private static SoundPool soundPool;
	private static MediaPlayer music;
	private static final ConcurrentHashMap<String, Integer> soundIds = new ConcurrentHashMap<String, Integer>();

	/**
	 * Runs after the save store is read: the sound and music choices come back from it (on when
	 * never saved).
	 */
	public static void init() {
		// At most 8 sounds play at once.
		soundPool = new SoundPool.Builder().setMaxStreams(8).build();
		// A missing key counts as on; only a stored false turns it off.
		soundOn = !DebugOverlay.hasBoolean("sound.") || DebugOverlay.getBoolean("sound.");
		musicOn = !DebugOverlay.hasBoolean("music.") || DebugOverlay.getBoolean("music.");
	}

	public static void loadSounds(String... names) {
		for (String name : names) {
			// Sounds are keyed by asset name; loading a name again replaces its id.
			try (AssetFileDescriptor fd = HualeActivity.instance.getAssets().openFd(name)) {
				// SoundPool loads asynchronously, so playing right after loading may be silent.
				soundIds.put(name, soundPool.load(fd, 1));
			} catch (Exception e) {
				Log.w("NativeBridge", "sound " + name + " not loaded: " + e);
			}
		}
	}

	/**
	 * Plays a loaded sound once; nothing happens while sound is off.
	 */
	public static void playSound(String name) {
		// A name that was never loaded, or failed to load, has no id and is skipped.
		Integer id = soundIds.get(name);
		if (soundOn && id != null) {
			soundPool.play(id, 1f, 1f, 1, 0, 1f);
		}
	}

	/**
	 * Replaces the current music with the named track, looping; while music is off it is only
	 * remembered.
	 */
	public static void playMusic(String name) {
		musicName = name;
		// The old player is released first, even when music is off.
		stopMusic();
		if (!musicOn) {
			return;
		}
		try (AssetFileDescriptor fd = HualeActivity.instance.getAssets().openFd(name)) {
			// Assigned before setup, so the catch can release a player that failed partway.
			music = new MediaPlayer();
			music.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			music.setLooping(true);
			music.prepare();
			music.start();
		} catch (Exception e) {
			Log.w("NativeBridge", "music " + name + " not played: " + e);
			stopMusic();
		}
	}

	private static void stopMusic() {
		if (music != null) {
			// A released player cannot be restarted, so the field is cleared.
			music.release();
			music = null;
		}
	}

	public static void setSoundOn(boolean on) {
		soundOn = on;
		// Stored but not flushed; the choice reaches the file on the next flush.
		DebugOverlay.putBoolean("sound.", on);
	}

	public static void setMusicOn(boolean on) {
		musicOn = on;
		DebugOverlay.putBoolean("music.", on);
		if (!on) {
			stopMusic();
		} else if (music == null && musicName != null) {
			playMusic(musicName);
		}
	}

	public static void pauseAll() {
		if (soundPool != null) {
			soundPool.autoPause();
		}
		// isPlaying keeps pause from being called on a player that is not started.
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}

	public static void resumeAll() {
		if (soundPool != null) {
			soundPool.autoResume();
		}
		// With music off no player exists, so only music that is on resumes.
		if (music != null && musicOn) {
			music.start();
		}
	}
}
