// Stand-in for libGDX's AndroidApplicationConfiguration (not the real library): a plain holder, ignored.
package com.badlogic.gdx.backends.android;

public class a {
	/** useAccelerometer */
	public boolean a;
}
