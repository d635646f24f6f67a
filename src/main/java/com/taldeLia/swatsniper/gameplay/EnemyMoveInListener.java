/*
 * Tween callback for the move to the anchor; setting ready lets the next draw start the shot.
 */
package com.taldeLia.swatsniper.gameplay;

import aurelienribon.tweenengine.TweenCallback;

final class EnemyMoveInListener implements TweenCallback
{
	final Enemy owner;

	EnemyMoveInListener(Enemy enemy)
	{
		this.owner = enemy;
	}

	@Override
	public final void onEvent()
	{
		this.owner.ready = true;
	}
}
