package com.zalrovex.lib.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Lays out a text in one font: name, style flags (1 bold, 2 italic), colour and size. Every glyph
 * is taken as half the size wide.
 */
public final class TextLayout {

	String font;
	byte flags;
	String color;
	int size;
	/**
	 * Never null, because setText stores null as empty.
	 */
	String text = "";
	/**
	 * Texture the glyphs are drawn from; none is rendered here, so it stays empty.
	 */
	public final BitmapTexture glyphSource = new BitmapTexture();

	public static TextLayout create(String font, byte flags, String color, int size) {
		TextLayout layout = new TextLayout();
		layout.font = font;
		layout.flags = flags;
		layout.color = color;
		layout.size = size;
		return layout;
	}

	/**
	 * Default font "0", size 18, black.
	 */
	public static TextLayout create() {
		return create("0", (byte) 0, "#FF000000", 18);
	}

	public void setText(String text) {
		// Null becomes empty, so measure and draw always get a string.
		this.text = text == null ? "" : text;
	}

	/**
	 * Builds the glyphs of the text; the width comes from measure, so nothing is kept.
	 */
	public void build() {
	}

	public float measure(String text) {
		// Each glyph counts as half the size: 10 characters at size 18 measure 90.
		return text == null ? 0 : text.length() * size / 2f;
	}

	/**
	 * Draws lineCount lines of lineWidth, the last one from lineStartX; no glyphs exist to draw.
	 */
	public void draw(SpriteBatch batch, String text, float x, float y, float originX, float originY, float scaleX, float scaleY,
			float rotation, int lineWidth, int lineCount, float lineStartX) {
	}

	public void draw(SpriteBatch batch, String text, float x, float y, float originX, float originY, float scaleX, float scaleY,
			float rotation) {
		// Draws one line as wide as the whole text, starting at x.
		draw(batch, text, x, y, originX, originY, scaleX, scaleY, rotation, (int) measure(text), 1, x);
	}

	public void refresh() {
		build();
	}

	public TextLayout copy() {
		// The copy gets its own empty glyphSource; only the font settings and the text carry over.
		TextLayout layout = create(font, flags, color, size);
		layout.setText(text);
		return layout;
	}

	public void dispose() {
		// Only the text is cleared; the font settings remain.
		text = "";
	}
}
