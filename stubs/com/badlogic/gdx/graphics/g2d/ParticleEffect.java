// Stand-in for libGDX's ParticleEffect (not the real library): loading makes one emitter per emitter block of the .p
// file with its duration (ms) and no particles, so an effect ends once its duration has been played; start/reset
// play every emitter from the beginning.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ParticleEffect {
	/** emitters */
	public final Array<ParticleEmitter> a = new Array<ParticleEmitter>(0);

	/** load(effectFile, imagesDir) */
	public void a(FileHandle effectFile, FileHandle imagesDir) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(effectFile.a()))) {
			String line, previous = "";
			while ((line = in.readLine()) != null) {
				if (previous.startsWith("- Duration")) {
					ParticleEmitter emitter = new ParticleEmitter();
					emitter.q = Float.parseFloat(line.substring(line.indexOf(':') + 1).trim());
					a.a(emitter);
				}
				previous = line;
			}
		} catch (IOException e) {
			throw new RuntimeException("Error loading effect", e);
		}
	}

	/** start */
	public void a() {
		for (ParticleEmitter emitter : a) {
			emitter.r = 0;
			emitter.t = 0;
			emitter.l = true;
		}
	}

	/** setPosition */
	public void a(float x, float y) {
	}

	/** reset */
	public void c() {
		a();
	}

	/** dispose */
	public void b() {
	}
}
