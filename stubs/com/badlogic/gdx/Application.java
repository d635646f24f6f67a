// Stand-in for libGDX's com.badlogic.gdx.Application (not the real library): type and logging to android.util.Log.
package com.badlogic.gdx;

import android.util.Log;

public class Application {
	public enum ApplicationType { Android }

	/** getType */
	public ApplicationType c_() {
		return ApplicationType.Android;
	}

	/** log */
	public void a(String tag, String message) {
		Log.i(tag, message);
	}

	/** error */
	public void b(String tag, String message) {
		Log.e(tag, message);
	}
}
