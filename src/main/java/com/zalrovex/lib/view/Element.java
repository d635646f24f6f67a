package com.zalrovex.lib.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Content of a node (animation, text, bitmap or filled rectangle), drawn over the node it is
 * attached to.
 */
public abstract class Element {

	/**
	 * The node this element draws for; set by attach.
	 */
	public UiNode node;

	public void attach(UiNode node) {
		// A later attach replaces the node.
		this.node = node;
	}

	/**
	 * Runs a command of the element type (e.g. 1 sets an animation or a text).
	 */
	public abstract void apply(byte cmd, Object... args);

	/**
	 * Called first by the subclasses' draw; the base draws nothing.
	 */
	public void draw(SpriteBatch batch, float drawX, float drawY) {
	}

	/**
	 * Takes the state of an element of the same type.
	 */
	public abstract void copyFrom(Element other);

	public abstract void dispose();

	public static Element create(String path, int action) {
		// Every path becomes an AnimationSprite; this factory picks no other type.
		return new AnimationSprite(path, action);
	}

	public static Element createTextTexture(String text) {
		return new TextTexture(text);
	}

	/**
	 * Opaque white; copyFrom and the node colour replace it.
	 */
	public static Element createFilledRect() {
		// 0xffffffff sets all four colour channels to full.
		return new FilledRect(0xffffffff);
	}

	public static Element createBitmapTexture() {
		return new BitmapTexture();
	}
}
