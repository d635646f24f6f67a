package com.zalrovex.lib.util;

/**
 * Shared constants; c is the start value of the camera's time stamps (none set yet).
 */
public final class Constants {
	/**
	 * Zero marks a time stamp that has not been set yet.
	 */
	public static final long NO_TIME = 0L;
}
