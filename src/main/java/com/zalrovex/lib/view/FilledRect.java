/*
 * Fills a rectangle with a solid colour using the shared ShapeRenderer. It pauses the caller's
 * SpriteBatch while drawing. The bounds come from the node's position and size when the element is
 * attached. Commands can replace them later, or replace the colour.
 */
package com.zalrovex.lib.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.util.Geometry;

/**
 * 在控件的矩形区域上填充一种颜色
 */
public final class FilledRect extends Element {

	Color color = new Color();
	Rectangle bounds = new Rectangle();

	public FilledRect(int color){
		super();
		setColor(color);
	}

	private void setBounds(float x, float y, float w, float h) {
		this.bounds.set(x, y, w, h);
	}
	
	private void setColor(int color) {
		// Unpacks an ARGB int into RGBA floats: 0x80FF0000 gives r 1, g 0, b 0 and a 128/255.
		// Alpha uses >>> so the sign bit does not make it negative.
		this.color.set(((color & 0x00ff0000) >> 16)/255f,((color & 0x0000ff00) >> 8)/255f,((color & 0x000000ff) >> 0)/255f,((color & 0xff000000) >>> 24)/255f);
	}

	@Override
	public final void apply(byte cmd, Object... args) {
		switch (cmd) {
		case 1: // ARGB 颜色
			// The argument is parsed as a decimal int, so an ARGB value with the top bit set must
			// be written as a negative number.
			setColor(Integer.valueOf(String.valueOf(args[0])));
			break;
		case 2: // x, y, width, height
			setBounds(Float.valueOf(String.valueOf(args[0])).floatValue(), Float.valueOf(String.valueOf(args[1])).floatValue(),
						Float.valueOf(String.valueOf(args[2])).floatValue(), Float.valueOf(String.valueOf(args[3])).floatValue());
			break;
		}
	}

	@Override
	public final void draw(SpriteBatch batch, float drawX, float drawY) {

		// A SpriteBatch and a ShapeRenderer cannot both be active at once. The batch is restarted
		// at the end so the caller keeps drawing with it.
		batch.end(); // end the batch while the shape renderer draws
		EngineState.enableBlend();
		EngineState.shapeRenderer.begin(ShapeRenderer.ShapeType.FilledRectangle);
		// The colour is refreshed from the node's ARGB value on every draw.
		setColor(node.color);
		EngineState.shapeRenderer.color.set(color);
		// The node's own position is subtracted because the bounds already include it from
		// attach(). The y value is flipped using the rectangle's height, and the size is divided
		// by the engine scale.
		EngineState.shapeRenderer.filledRect((drawX - this.node.posX + bounds.x),
											   (Geometry.flipY((drawY - this.node.posY + bounds.y), bounds.height)),
											  (bounds.width/EngineState.scaleX), 
											  bounds.height/EngineState.scaleY);
		EngineState.shapeRenderer.end();

		batch.begin(); // begin the batch again
	}
	
	@Override
	public final void attach(UiNode node) {
		super.attach(node);
		
		setBounds(node.posX, node.posY, node.width, node.height);
	}

	@Override
	public final void copyFrom(Element other) {
		// Only the colour is copied; the bounds are set again when the copy is attached.
		color.set(((FilledRect)other).color);
	}

	@Override
	public final void dispose() {
		color = null;
		bounds = null;
	}
}
