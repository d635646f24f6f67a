// Stand-in for libGDX's AndroidApplicationConfiguration (not the real library): a plain holder, ignored.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
	public boolean useAccelerometer;
}
