package com.zalrovex.lib.util;

/**
 * Switch for debug printing.
 */
public final class Debug {
	/**
	 * Off by default; when on, SceneReader prints every text and script block.
	 */
	public static boolean enabled;
}
