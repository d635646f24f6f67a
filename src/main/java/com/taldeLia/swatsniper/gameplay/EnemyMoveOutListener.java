package com.taldeLia.swatsniper.gameplay;

import aurelienribon.tweenengine.i;

/**
 * The slide-out finishing forces removal.
 */
final class EnemyMoveOutListener implements i
{
	final Enemy owner;

	EnemyMoveOutListener(Enemy enemy)
	{
		this.owner = enemy;
	}

	@Override
	public final void a()
	{
		this.owner.despawn(true);
	}
}
