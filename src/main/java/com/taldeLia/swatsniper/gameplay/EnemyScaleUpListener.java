/*
 * Callback for the fade in; setting ready lets the next Enemy.draw start the shot.
 */
package com.taldeLia.swatsniper.gameplay;

import aurelienribon.tweenengine.TweenCallback;

final class EnemyScaleUpListener implements TweenCallback
{
	final Enemy owner;

	EnemyScaleUpListener(Enemy enemy)
	{
		this.owner = enemy;
	}

	@Override
	public final void onEvent()
	{
		this.owner.ready = true;
	}
}
