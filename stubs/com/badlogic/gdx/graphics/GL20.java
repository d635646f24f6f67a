// Stand-in for libGDX's GL20 (not the real library): there is no GL, every call does nothing.
package com.badlogic.gdx.graphics;

public class GL20 {
	public void glClearColor(float red, float green, float blue, float alpha) {
	}

	public void glClear(int mask) {
	}

	/** always GL_NO_ERROR */
	public int glGetError() {
		return 0;
	}

	public void glEnable(int cap) {
	}

	public void glBlendFunc(int sfactor, int dfactor) {
	}
}
