package com.zalrovex.lib.animation;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

/**
 * Runnable that disposes every non-null texture in the list, then clears the list; null
 * slots are skipped rather than disposed.
 */
final class TextureDisposer implements Runnable {
	
	final AnimationBase cache;
	private final Array<Texture> textures;
	
	TextureDisposer(AnimationBase cache, Array<Texture> textures){
		super();
		this.cache = cache;
		this.textures = textures;
	}

	@Override
	public final void run() {
		// Each texture is disposed exactly once per run; running twice would dispose the same
		// textures again unless clear() empties the list.
		for (Texture texture : textures) {
			if (texture != null) {
				texture.dispose();
			}
		}
		this.textures.clear();
	}	
}
