// Stand-in for libGDX's com.badlogic.gdx.graphics.Texture (not the real library): the pixmap's size, no GL object.
package com.badlogic.gdx.graphics;

public class Texture {
	public enum TextureFilter { Linear }

	private final int width, height;

	public Texture(Pixmap pixmap) {
		width = pixmap.width;
		height = pixmap.height;
	}

	public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
	}

	public void dispose() {
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
