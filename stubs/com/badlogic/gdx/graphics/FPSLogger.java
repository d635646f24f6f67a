// Stand-in for libGDX's FPSLogger (not the real library): only the start time, in milliseconds.
package com.badlogic.gdx.graphics;

public class FPSLogger {
	public long startTime = System.currentTimeMillis();
}
