package com.taldeLia.swatsniper.gameplay;

import aurelienribon.tweenengine.i;

/**
 * The fade-in finishing marks the enemy ready.
 */
final class EnemyScaleUpListener implements i
{
	final Enemy owner;

	EnemyScaleUpListener(Enemy enemy)
	{
		this.owner = enemy;
	}

	@Override
	public final void a()
	{
		this.owner.ready = true;
	}
}
