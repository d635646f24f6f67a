// Stand-in for libGDX's com.badlogic.gdx.Application (not the real library): type and logging to android.util.Log.
package com.badlogic.gdx;

import android.util.Log;

public class Application {
	public enum ApplicationType { Android }

	public ApplicationType getType() {
		return ApplicationType.Android;
	}

	public void log(String tag, String message) {
		Log.i(tag, message);
	}

	public void error(String tag, String message) {
		Log.e(tag, message);
	}
}
