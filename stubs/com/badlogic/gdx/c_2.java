// Stand-in for libGDX's second copy of Gdx (not the real library): only the input static, set by the backend.
package com.badlogic.gdx;

public class c_2 {
	public static Input d;
}
