/*
 * Draws a Texture, supplied through command 1, stretched over its node's rectangle using the
 * node's offset, scale and rotation. Copying is refused with an exception, and dispose() disposes
 * the texture itself.
 */
package com.zalrovex.lib.view;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public final class BitmapTexture extends Element{

	public Texture texture;
	
	@Override
	public final void apply(byte cmd, Object... args) {
		switch(cmd){
		case 1:
			texture = (Texture)args[0];
			break;
		}
	}

	@Override
	public final void draw(SpriteBatch batch, float drawX, float drawY) {
		super.draw(batch, drawX, drawY);
		
		// The source region is the whole texture, so the full image is scaled to the node's width
		// and height.
		batch.draw(this.texture, drawX, drawY, node.offsetX, node.offsetY, node.width, node.height, node.scaleX, node.scaleY, node.rotation, 0, 0, this.texture.getWidth(), this.texture.getHeight(), false);
	}

	@Override
	public final void copyFrom(Element other) {
		throw new RuntimeException("BitmapTexture can not cloneable");
	}

	@Override
	public final void dispose() {
		texture.dispose();
	}

}
