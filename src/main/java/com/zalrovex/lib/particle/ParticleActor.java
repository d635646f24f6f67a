package com.zalrovex.lib.particle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Disposable;
import com.zalrovex.lib.Config;
import com.zalrovex.lib.view.EventBus;
import com.zalrovex.lib.view.EventDispatcher;
import com.zalrovex.lib.view.UiNode;

/**
 * Plays one particle effect for a UI node and reports completion through the event dispatcher;
 * playMode 2 replays it for a fixed number of loops.
 */
public final class ParticleActor implements Disposable, EventBus.Listener, EventBus.Callback {
	private byte playMode;
	private short remainingLoops;
	private ParticleEffect effect;
	private UiNode owner;

	public ParticleActor(float idxX, float idxY, int index, byte playMode, short loops, UiNode owner) {
		String groupName = ParticleGroups.findGroupName(index);
		// An unknown index leaves effect null, so every later call on this actor would fail on the
		// null effect.
		if (groupName == null) {
			Gdx.app.b("ParticleManager", "particle " + index + " is not exist!");
			return;
		}

		this.playMode = playMode;
		// Zero or negative loop counts become 1 so loop mode plays at least once.
		this.remainingLoops = loops <= 0 ? (short) 1 : loops;// has a least loop count 1 times
		this.owner = owner;

		effect = new ParticleEffect();
		effect.a(Gdx.files.a("particle/" + groupName + ".p"), Gdx.files.a("particle/"));
		effect.a();

		effect.a(idxX, idxY);
	}

	/**
	 * Incoming y is measured from the top; the effect is placed at screen height minus y.
	 */
	public final void setPosition(float x, float y) {//y轴翻转
		effect.c();
		effect.a(x, Config.CONF_SCREEN_HEIGHT - y);
	}

	@Override
	public final void setListener(int flag, EventBus.Callback callback) {
		// A null callback unregisters the flag and clears it from the owner's mask; otherwise both
		// are set.
		if (callback == null) {
			owner.eventMask &= ~flag;
			EventDispatcher.unregister(flag, this);
		} else {
			owner.eventMask |= flag;
			EventDispatcher.register(flag, this, callback);
		}
	}

	public final void render(com.badlogic.gdx.graphics.g2d.c spriteBatch) {
		boolean particlesComplete = true;
		boolean allCompleted = true;
		ParticleEffect currentEffect = this.effect;
		int emitterCount = currentEffect.a.b;
		for (int i = 0; i < emitterCount; i++) {
			ParticleEmitter emitter = currentEffect.a.a(i);
			// An emitter counts as finished only when its delay and duration have both elapsed and
			// it has no active particles.
			if (!(!(emitter.t < emitter.s) && (emitter.r >= emitter.q) && (emitter.j == 0))) {
				particlesComplete = false;
				break;
			}
		}
		allCompleted &= particlesComplete;

		if (allCompleted) {//所有粒子播放完成后, 发出notify消息
			// A loop mode effect whose loops have run out stays complete and reports only once.
			if (remainingLoops <= 0) {
				return;
			}
			// Bit 0x10 on the owner's mask gates the completion event; it is sent with the same
			// value 16.
			if ((owner.eventMask & 0x10) != 0) {
				EventDispatcher.post(this, 16);
			}

			if (playMode == 2) {// loop mode: replay until the loop count runs out
				remainingLoops--;
				// When the loop count reaches zero the effect is not restarted and stays complete.
				if (remainingLoops > 0) {
					effect.c();
				}
			} else {
				effect.c();
			}
		} else {
			//update()
			final float deltaTime = Gdx.graphics.e();
			emitterCount = currentEffect.a.b;
			for (int i = 0; i < emitterCount; i++) {
				ParticleEmitter emitter = currentEffect.a.a(i);
				// Elapsed time is capped at 250 ms per frame so a long stall cannot advance
				// emitters in one huge step.
				emitter.b_3 += Math.min(deltaTime * 1000.0F, 250.0F);
				// Under one whole millisecond accumulated, particles are only drawn, not updated;
				// the fraction carries to the next frame.
				if (emitter.b_3 < 1.0F) {
					if (emitter.w) {
						spriteBatch.a(1);
					}
					ParticleEmitter.Particle[] particles = emitter.d;
					boolean[] active = emitter.k;
					int activeCount = emitter.j;
					int particlesLength = active.length;
					for (int j = 0; j < particlesLength; j++) {
						if (active[j]) {
							particles[j].a(spriteBatch);
						}
					}
					emitter.j = activeCount;
					if (emitter.w) {
						spriteBatch.a(771);
					}
					continue;
				}

				// Only whole milliseconds are consumed; e.g. 16.7 gives delta 16 and leaves 0.7
				// behind.
				int delta = (int) emitter.b_3;
				emitter.b_3 -= (float) delta;
				if (emitter.w) {
					spriteBatch.a(1);
				}
				ParticleEmitter.Particle[] particles = emitter.d;
				boolean[] active = emitter.k;
				int activeCount = emitter.j;
				int particlesLength = active.length;
				for (int j = 0; j < particlesLength; j++) {
					if (active[j]) {
						ParticleEmitter.Particle p = particles[j];
						if (emitter.a(p, deltaTime, delta)) {
							p.a(spriteBatch);
						} else {
							// Particles whose update returns false are retired and the active
							// count reduced.
							active[j] = false;
							activeCount--;
						}
					}
				}
				emitter.j = activeCount;
				if (emitter.w) {
					spriteBatch.a(771);
				}
				// Emission waits until the delay has passed.
				if (emitter.t < emitter.s) {
					emitter.t += (float) delta;
					continue;
				}

				if (emitter.l) {
					emitter.l = false;
					int minParticleCount = emitter.j;
					// The first emission after the delay adds one particle if the pool still has a
					// free slot.
					if (minParticleCount != emitter.f) {
						active = emitter.k;
						int particleIndex = 0;
						for (particlesLength = active.length; particleIndex < particlesLength; particleIndex++) {
							if (!active[particleIndex]) {
								emitter.b(particleIndex);
								active[particleIndex] = true;
								emitter.j = minParticleCount + 1;
								break;
							}
						}
					}
				}
				if (emitter.r < emitter.q) {
					emitter.r += (float) delta;
				} else {
					// After the duration ends, only a continuous emitter that is not stopped
					// restarts; others skip emission.
					if (!emitter.v || emitter.m) {
						continue;
					}
					emitter.b();
				}

				emitter.p += delta;
				float rate = emitter.n + emitter.o * emitter.a.a(emitter.r / emitter.q);
				if (rate > 0.0F) {
					float emission = 1000.0F / rate;
					if (emitter.p >= emission) {
						// Emits one particle per full interval, limited by free slots; e.g. rate
						// 50 gives 20 ms, so 45 ms emits 2 and keeps 5.
						delta = Math.min((int) (((float) emitter.p) / emission), emitter.f - activeCount);
						emitter.p = (int) (emitter.p - ((float) delta) * emission);
						emitter.p = (int) (((float) emitter.p) % emission);
						emitter.a(delta);
					}
				}
				// Tops the count back up to the emitter's minimum.
				if (activeCount < emitter.e) {
					emitter.a(emitter.e - activeCount);
				}
			}
		}
	}

	@Override
	public final void dispose() {
		effect.b();
	}

	@Override
	public final boolean run() {
		return true;
	}
}
