/*
 * Plays one particle effect, picked by numeric id through ParticleGroups, and steps its emitters
 * by hand inside render. Each render first checks whether every emitter has finished. If so, it
 * may post event 16 and restart according to the play mode and loop count; otherwise it advances
 * and draws the live particles. setListener keeps the owner's eventMask bits in step with
 * EventDispatcher registration, and render reads bit 0x10 of that mask. ParticleGroups.load must
 * run first, or no id resolves.
 */
package com.zalrovex.lib.particle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;
import com.zalrovex.lib.Config;
import com.zalrovex.lib.view.EventBus;
import com.zalrovex.lib.view.EventDispatcher;
import com.zalrovex.lib.view.UiNode;

public final class ParticleActor implements Disposable, EventBus.Listener, EventBus.Callback {
	private byte playMode;
	private short remainingLoops;
	private ParticleEffect effect;
	private UiNode owner;

	/**
	 * Loads particle/<group>.p with its images from particle/ and starts it; the x, y given here
	 * are used as they are, while setPosition flips y.
	 */
	public ParticleActor(float x, float y, int particleId, byte playMode, short loops, UiNode owner) {
		String groupName = ParticleGroups.findGroupName(particleId);
		if (groupName == null) {
			Gdx.app.error("ParticleManager", "particle " + particleId + " is not exist!");
			return;
		}

		this.playMode = playMode;
		this.remainingLoops = loops <= 0 ? (short) 1 : loops;// has a least loop count 1 times
		this.owner = owner;

		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("particle/" + groupName + ".p"), Gdx.files.internal("particle/"));
		effect.start();

		effect.setPosition(x, y);
	}

	/**
	 * Resets the effect so it replays from the start, and converts y to the bottom-up axis: with
	 * screen height H, y=100 becomes H-100.
	 */
	public final void setPosition(float x, float y) {//y轴翻转
		effect.reset();
		effect.setPosition(x, Config.CONF_SCREEN_HEIGHT - y);
	}

	/**
	 * A null callback clears the flag bits from the owner's eventMask and unregisters; any other
	 * callback sets them and registers, so the mask mirrors registration.
	 */
	@Override
	public final void setListener(int flag, EventBus.Callback callback) {
		if (callback == null) {
			owner.eventMask &= ~flag;
			EventDispatcher.unregister(flag, this);
		} else {
			owner.eventMask |= flag;
			EventDispatcher.register(flag, this, callback);
		}
	}

	public final void render(SpriteBatch spriteBatch) {
		boolean particlesComplete = true;
		ParticleEffect currentEffect = this.effect;
		int emitterCount = currentEffect.emitters.size;
		for (int i = 0; i < emitterCount; i++) {
			ParticleEmitter emitter = currentEffect.emitters.get(i);
			// An emitter counts as finished only when its delay and duration timers have both run
			// out and it has no active particles; the first unfinished emitter ends the scan.
			if (!(!(emitter.delayTimer < emitter.delay) && (emitter.durationTimer >= emitter.duration) && (emitter.activeCount == 0))) {
				particlesComplete = false;
				break;
			}
		}

		if (particlesComplete) {//所有粒子播放完成后, 发出notify消息
			// A loop mode effect whose loops have run out stays complete and reports only once.
			if (remainingLoops <= 0) {
				return;
			}
			// Posts only when bit 0x10 was set through setListener.
			if ((owner.eventMask & 0x10) != 0) {
				EventDispatcher.post(this, 16);
			}

			// Example: with loops 3 there are three runs and three posts; after the third,
			// remainingLoops is 0 and no reset happens, so later frames return at the check above.
			// Other play modes reset every time without counting down.
			if (playMode == 2) {// loop mode: replay until the loop count runs out
				remainingLoops--;
				if (remainingLoops > 0) {
					effect.reset();
				}
			} else {
				effect.reset();
			}
		} else {
			//update()
			final float deltaTime = Gdx.graphics.getDeltaTime();
			emitterCount = currentEffect.emitters.size;
			for (int i = 0; i < emitterCount; i++) {
				ParticleEmitter emitter = currentEffect.emitters.get(i);
				// Time is accumulated in milliseconds, capped at 250 per frame so that one long
				// stall does not advance emitters by a huge step.
				emitter.accumulator += Math.min(deltaTime * 1000.0F, 250.0F);
				// With under 1 ms accumulated, particles are only drawn, not moved, until a whole
				// millisecond builds up.
				if (emitter.accumulator < 1.0F) {
					if (emitter.additive) {
						spriteBatch.setBlendFunction(1);
					}
					ParticleEmitter.Particle[] particles = emitter.particles;
					boolean[] active = emitter.active;
					int activeCount = emitter.activeCount;
					int particlesLength = active.length;
					for (int j = 0; j < particlesLength; j++) {
						if (active[j]) {
							particles[j].draw(spriteBatch);
						}
					}
					emitter.activeCount = activeCount;
					if (emitter.additive) {
						spriteBatch.setBlendFunction(771);
					}
					continue;
				}

				// Whole milliseconds are consumed and the fraction is carried: 16.7 accumulated
				// steps by 16 and keeps 0.7.
				int delta = (int) emitter.accumulator;
				emitter.accumulator -= delta;
				if (emitter.additive) {
					spriteBatch.setBlendFunction(1);
				}
				ParticleEmitter.Particle[] particles = emitter.particles;
				boolean[] active = emitter.active;
				int activeCount = emitter.activeCount;
				int particlesLength = active.length;
				for (int j = 0; j < particlesLength; j++) {
					if (active[j]) {
						ParticleEmitter.Particle p = particles[j];
						// A particle whose update reports that it ended is deactivated and not
						// drawn.
						if (emitter.updateParticle(p, deltaTime, delta)) {
							p.draw(spriteBatch);
						} else {
							active[j] = false;
							activeCount--;
						}
					}
				}
				emitter.activeCount = activeCount;
				if (emitter.additive) {
					spriteBatch.setBlendFunction(771);
				}
				// While the delay runs, existing particles keep moving but none are emitted.
				if (emitter.delayTimer < emitter.delay) {
					emitter.delayTimer += delta;
					continue;
				}

				// On the first update after the delay, the first free slot gets one particle,
				// unless the emitter is already full.
				if (emitter.firstUpdate) {
					emitter.firstUpdate = false;
					int countBefore = emitter.activeCount;
					if (countBefore != emitter.maxParticleCount) {
						active = emitter.active;
						int particleIndex = 0;
						for (particlesLength = active.length; particleIndex < particlesLength; particleIndex++) {
							if (!active[particleIndex]) {
								emitter.activateParticle(particleIndex);
								active[particleIndex] = true;
								emitter.activeCount = countBefore + 1;
								break;
							}
						}
					}
				}
				if (emitter.durationTimer < emitter.duration) {
					emitter.durationTimer += delta;
				} else {
					// Once the duration is over, emission stops unless the emitter is continuous
					// and completion is not allowed, in which case it restarts.
					if (!emitter.continuous || emitter.allowCompletion) {
						continue;
					}
					emitter.restart();
				}

				emitter.emissionDelta += delta;
				// Rate is in particles per second, scaled along the duration. For example, a rate
				// of 50 gives a 20 ms interval, so 45 ms of emissionDelta emits 2 particles
				// (capped by free slots) and keeps 5 ms.
				float rate = emitter.emission + emitter.emissionDiff * emitter.emissionValue.getScale(emitter.durationTimer / emitter.duration);
				if (rate > 0.0F) {
					float emission = 1000.0F / rate;
					if (emitter.emissionDelta >= emission) {
						delta = Math.min((int) (emitter.emissionDelta / emission), emitter.maxParticleCount - activeCount);
						emitter.emissionDelta = (int) (emitter.emissionDelta - delta * emission);
						emitter.emissionDelta = (int) (emitter.emissionDelta % emission);
						emitter.addParticles(delta);
					}
				}
				// Tops up to the minimum count, using the count taken after the update pass.
				if (activeCount < emitter.minParticleCount) {
					emitter.addParticles(emitter.minParticleCount - activeCount);
				}
			}
		}
	}

	@Override
	public final void dispose() {
		effect.dispose();
	}

	@Override
	public final boolean run() {
		return true;
	}
}
