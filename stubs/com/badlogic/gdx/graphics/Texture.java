// Stand-in for libGDX's com.badlogic.gdx.graphics.Texture (not the real library): the pixmap's size, no GL object.
package com.badlogic.gdx.graphics;

public class Texture {
	public enum TextureFilter { Linear }

	private final int width, height;

	public Texture(Pixmap pixmap) {
		width = pixmap.width;
		height = pixmap.height;
	}

	/** setFilter */
	public void a(TextureFilter minFilter, TextureFilter magFilter) {
	}

	/** dispose */
	public void b() {
	}

	public void dispose() {
	}

	/** getWidth */
	public int c() {
		return width;
	}

	/** getHeight */
	public int d() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
