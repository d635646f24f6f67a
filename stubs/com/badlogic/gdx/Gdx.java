// Stand-in for libGDX's com.badlogic.gdx.Gdx (not the real library): the statics the backend sets.
package com.badlogic.gdx;

public class Gdx {
	public static Application app;
	public static Graphics graphics;
	public static com.badlogic.gdx.graphics.GL20 gl;
	public static Files files;
	public static Input input;
}
