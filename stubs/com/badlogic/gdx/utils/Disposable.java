// Stand-in for libGDX's com.badlogic.gdx.utils.Disposable (not the real library).
package com.badlogic.gdx.utils;

public interface Disposable {
	void dispose();
}
