/*
 * Callback for the fade to transparent; it force-despawns the enemy so it leaves the map.
 */
package com.taldeLia.swatsniper.gameplay;

import aurelienribon.tweenengine.TweenCallback;

final class EnemyScaleDownListener implements TweenCallback
{
	final Enemy owner;

	EnemyScaleDownListener(Enemy enemy)
	{
		this.owner = enemy;
	}

	@Override
	public final void onEvent()
	{
		this.owner.despawn(true);
	}
}
