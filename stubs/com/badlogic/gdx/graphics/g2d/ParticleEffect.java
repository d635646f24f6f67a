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
	public final Array<ParticleEmitter> emitters = new Array<ParticleEmitter>(0);

	/** load(effectFile, imagesDir) */
	public void load(FileHandle effectFile, FileHandle imagesDir) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(effectFile.read()))) {
			String line, previous = "";
			while ((line = in.readLine()) != null) {
				if (previous.startsWith("- Duration")) {
					ParticleEmitter emitter = new ParticleEmitter();
					emitter.duration = Float.parseFloat(line.substring(line.indexOf(':') + 1).trim());
					emitters.add(emitter);
				}
				previous = line;
			}
		} catch (IOException e) {
			throw new RuntimeException("Error loading effect", e);
		}
	}

	public void start() {
		for (ParticleEmitter emitter : emitters) {
			emitter.durationTimer = 0;
			emitter.delayTimer = 0;
			emitter.firstUpdate = true;
		}
	}

	/**
	 * Ignores the position; libGDX moves every emitter to it.
	 */
	public void setPosition(float x, float y) {
	}

	public void reset() {
		start();
	}

	public void dispose() {
	}
}
