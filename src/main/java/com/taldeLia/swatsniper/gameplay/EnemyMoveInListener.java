package com.taldeLia.swatsniper.gameplay;

import aurelienribon.tweenengine.i;

/**
 * The slide-in finishing marks the enemy ready.
 */
final class EnemyMoveInListener implements i
{
	final Enemy owner;

	EnemyMoveInListener(Enemy enemy)
	{
		this.owner = enemy;
	}

	@Override
	public final void a()
	{
		this.owner.ready = true;
	}
}
