package com.zalrovex.lib.util;

/**
 * First step of the engine setup in HualeActivity.initEngine; nothing needs preparing before the
 * timers, the save store and audio, so it is an empty hook.
 */
public final class Bootstrap {
	public static void init() {
	}
}
