/*
 * Connects the Universal Tween Engine to UiNode: create registers this accessor before making the
 * manager, so tweens on nodes read and write position, scale or alpha through getValues and
 * setValues. The count each type returns is how many values the engine interpolates.
 */
package com.zalrovex.lib.view;

import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

/**
 * Creates the tween manager and animates nodes for it: type 0 position, 1 scale, 2 alpha.
 */
public final class TweenSetup implements TweenAccessor<UiNode> {

	/**
	 * Registration must come before any Tween.to on a UiNode, or the engine finds no accessor for
	 * it.
	 */
	public static TweenManager create() {
		Tween.registerAccessor(UiNode.class, new TweenSetup());
		return new TweenManager();
	}

	@Override
	public int getValues(UiNode target, int tweenType, float[] returnValues) {
		switch (tweenType) {
		case 0:
			returnValues[0] = target.getPosX();
			returnValues[1] = target.getPosY();
			return 2;
		case 1:
			returnValues[0] = target.scaleX;
			returnValues[1] = target.scaleY;
			return 2;
		// Every type other than 0 and 1 is treated as alpha, a single value.
		default:
			returnValues[0] = target.getAlpha();
			return 1;
		}
	}

	@Override
	public void setValues(UiNode target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case 0:
			target.setPosition(newValues[0], newValues[1]);
			break;
		case 1:
			target.setScale(newValues[0], newValues[1]);
			break;
		default:
			target.setAlpha(newValues[0]);
			break;
		}
	}
}
