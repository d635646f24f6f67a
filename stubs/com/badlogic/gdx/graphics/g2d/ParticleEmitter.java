// Stand-in for libGDX's ParticleEmitter (not the real library): the fields and methods the game's inlined update
// touches (q duration, r duration timer, s delay, t delay timer, j active count, all in ms); it emits no particles.
package com.badlogic.gdx.graphics.g2d;

public class ParticleEmitter {
	/** emission value */
	public final Value a = new Value();
	public float b_3;
	public Particle[] d = new Particle[0];
	public int e, f, j, p;
	public boolean[] k = new boolean[0];
	public boolean l, m, v, w;
	public float n, o, q, r, s, t;

	/** updateParticle */
	public boolean a(Particle particle, float delta, int deltaMillis) {
		return false;
	}

	/** addParticles */
	public void a(int count) {
	}

	/** activateParticle */
	public void b(int index) {
	}

	/** restart */
	public void b() {
	}

	/** a scaled numeric value */
	public static class Value {
		/** getScale */
		public float a(float percent) {
			return 0f;
		}
	}

	public static class Particle {
		/** draw */
		public void a(c batch) {
		}
	}
}
