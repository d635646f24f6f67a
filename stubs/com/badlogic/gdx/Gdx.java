// Stand-in for libGDX's com.badlogic.gdx.Gdx (not the real library): the statics the backend sets, under both spellings.
package com.badlogic.gdx;

public class Gdx {
	public static Application a, app;
	public static Graphics b, graphics;
	public static com.badlogic.gdx.graphics.g g;
	public static Files files;
}
