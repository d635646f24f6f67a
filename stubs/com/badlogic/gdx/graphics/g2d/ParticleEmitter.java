// Stand-in for libGDX's ParticleEmitter (not the real library): the fields and methods the game's inlined update
// touches (durations, delays and timers in ms); it emits no particles.
package com.badlogic.gdx.graphics.g2d;

public class ParticleEmitter {
	public final ScaledNumericValue emissionValue = new ScaledNumericValue();
	public float accumulator;
	public Particle[] particles = new Particle[0];
	public int minParticleCount, maxParticleCount, activeCount, emissionDelta;
	public boolean[] active = new boolean[0];
	public boolean firstUpdate, allowCompletion, continuous, additive;
	public float emission, emissionDiff, duration, durationTimer, delay, delayTimer;

	public boolean updateParticle(Particle particle, float delta, int deltaMillis) {
		return false;
	}

	public void addParticles(int count) {
	}

	public void activateParticle(int index) {
	}

	public void restart() {
	}

	public static class ScaledNumericValue {
		public float getScale(float percent) {
			// Always 0; libGDX interpolates the value's timeline at percent.
			return 0f;
		}
	}

	public static class Particle {
		public void draw(SpriteBatch batch) {
		}
	}
}
