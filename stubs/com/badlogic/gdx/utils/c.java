// Stand-in for libGDX's Disposable, obfuscated copy (not the real library): b() is dispose.
package com.badlogic.gdx.utils;

public interface c {
	void b();
}
