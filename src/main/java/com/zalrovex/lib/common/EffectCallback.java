package com.zalrovex.lib.common;

/**
 * Receives the effects an animation frame starts while it is drawn.
 */
public interface EffectCallback {
	void startEffect(float x, float y, int particleId);
}
