/*
 * Runs when the shot animation ends: it starts the triggered attack, then clears shotView and
 * active so Enemy.draw never plays the shot again.
 */
package com.taldeLia.swatsniper.gameplay;

import com.zalrovex.lib.view.EventBus;

final class EnemyAppearListener implements EventBus.Callback
{
	final Enemy owner;

	EnemyAppearListener(Enemy enemy)
	{
		this.owner = enemy;
	}

	@Override
	public final boolean run()
	{
		this.owner.setState((short)1, true);
		this.owner.shotView = null;
		this.owner.active = false;
		return true;
	}
}
