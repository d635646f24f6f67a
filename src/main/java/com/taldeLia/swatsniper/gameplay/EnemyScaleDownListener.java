package com.taldeLia.swatsniper.gameplay;

import aurelienribon.tweenengine.i;

/**
 * The fade-out finishing forces removal.
 */
final class EnemyScaleDownListener implements i
{
	final Enemy owner;

	EnemyScaleDownListener(Enemy enemy)
	{
		this.owner = enemy;
	}

	@Override
	public final void a()
	{
		this.owner.despawn(true);
	}
}
