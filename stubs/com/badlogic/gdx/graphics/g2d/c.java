// Stand-in for libGDX's SpriteBatch (not the real library): drawing does nothing; begin/end keep the drawing flag
// and setColor keeps the packed colour.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

public class c {
	/** drawing */
	public boolean c;
	/** projectionMatrix */
	public final Matrix4 b_3 = new Matrix4();
	/** transformMatrix */
	public final Matrix4 a = new Matrix4();
	/** temp colour */
	public final com.badlogic.gdx.graphics.b e = new com.badlogic.gdx.graphics.b();
	/** packed colour (opaque white) */
	public float d;

	public c() {
		a(1f, 1f, 1f, 1f);
	}

	/** begin */
	public void a() {
		c = true;
	}

	/** end */
	public void c() {
		c = false;
	}

	/** flush */
	public void d() {
	}

	/** setupMatrices */
	public void e() {
	}

	/** setBlendFunction(GL_SRC_ALPHA, dstFunc) */
	public void a(int dstFunc) {
	}

	/** setColor */
	public void a(float r, float g, float b, float alpha) {
		com.badlogic.gdx.graphics.b color = new com.badlogic.gdx.graphics.b();
		color.p = r;
		color.q = g;
		color.r = b;
		color.s = alpha;
		d = color.a();
	}

	/** draw(texture, vertices) */
	public void a(Texture texture, float[] vertices) {
	}

	/** draw(texture, x, y, originX, originY, width, height, scaleX, scaleY, rotation, srcX, srcY, srcWidth, srcHeight, flipX) */
	public void a(Texture texture, float x, float y, float originX, float originY, float width, float height,
			float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX) {
	}
}
