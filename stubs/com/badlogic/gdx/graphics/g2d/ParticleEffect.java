// Stand-in for libGDX's ParticleEffect (not the real library): loads nothing, so the emitter list stays empty.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class ParticleEffect {
	/** emitters */
	public final Array<ParticleEmitter> a = new Array<ParticleEmitter>(0);

	/** load(effectFile, imagesDir) */
	public void a(FileHandle effectFile, FileHandle imagesDir) {
	}

	/** start */
	public void a() {
	}

	/** setPosition */
	public void a(float x, float y) {
	}

	/** reset */
	public void c() {
	}

	/** dispose */
	public void b() {
	}
}
