/*
 * Tween callback for the move back out; despawn(true) then removes the enemy from the map.
 */
package com.taldeLia.swatsniper.gameplay;

import aurelienribon.tweenengine.TweenCallback;

final class EnemyMoveOutListener implements TweenCallback
{
	final Enemy owner;

	EnemyMoveOutListener(Enemy enemy)
	{
		this.owner = enemy;
	}

	@Override
	public final void onEvent()
	{
		this.owner.despawn(true);
	}
}
