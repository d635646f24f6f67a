// Stand-in for libGDX's SpriteBatch (not the real library): drawing does nothing; begin/end keep the drawing flag
// and setColor keeps the packed colour.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

public class SpriteBatch {
	public boolean drawing;
	public final Matrix4 projectionMatrix = new Matrix4();
	public final Matrix4 transformMatrix = new Matrix4();
	public final Color tempColor = new Color();
	/** packed colour (opaque white) */
	public float color;

	public SpriteBatch() {
		setColor(1f, 1f, 1f, 1f);
	}

	public void begin() {
		// No check here; libGDX throws if begin is called while already drawing.
		drawing = true;
	}

	public void end() {
		drawing = false;
	}

	public void flush() {
	}

	public void setupMatrices() {
	}

	/** setBlendFunction(GL_SRC_ALPHA, dstFunc) */
	public void setBlendFunction(int dstFunc) {
	}

	public void setColor(float r, float g, float b, float alpha) {
		color = new Color().set(r, g, b, alpha).toFloatBits();
	}

	public void draw(Texture texture, float[] vertices) {
	}

	public void draw(Texture texture, float x, float y, float originX, float originY, float width, float height,
			float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX) {
	}
}
