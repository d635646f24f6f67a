/*
 * Calls the engine's onPauseRequested callback once, off the render thread.
 */
package com.zalrovex.lib;

final class LoaderThread extends Thread {

	@Override
	public final void run() {
		GameListener.activityCallback.onPauseRequested();
	}
}
