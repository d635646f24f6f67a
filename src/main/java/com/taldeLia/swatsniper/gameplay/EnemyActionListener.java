package com.taldeLia.swatsniper.gameplay;

import com.zalrovex.lib.view.EventBus;
import com.hlsdk.utils.TimerManager;

/**
 * Runs when a triggered enemy animation ends and consumes the state queue in order: an animation
 * cut short by a later state never ends, so its state waits here for the last one.
 */
final class EnemyActionListener implements EventBus.Callback
{
	final Enemy owner;

	EnemyActionListener(Enemy enemy)
	{
		this.owner = enemy;
	}

	@Override
	public final boolean run()
	{
		// handle every state queued since the last animation ended; an animation resumed after a
		// pause (Enemy.resumeAnimation) may end with none queued, and a despawn drops the queue
		while(this.owner.pendingActions != null && !this.owner.pendingActions.isEmpty())
		{
			// A hit returns to idle, an attack schedules the next shot 3 seconds later, and a death
			// despawns.
			if(this.owner.pendingActions.get(0).shortValue() == 2)
			{
				this.owner.pendingActions.remove(0);
				this.owner.setState((short)0, false);
			}
			else if(this.owner.pendingActions.get(0).shortValue() == 1)
			{
				this.owner.pendingActions.remove(0);
				this.owner.fireTimer = TimerManager.addEventListener(this.owner, 3000, (byte)1, 0, null);
			}
			else if(this.owner.pendingActions.get(0).shortValue() == 3)
			{
				this.owner.pendingActions.remove(0);
				if(this.owner.fireTimer != -1)
					TimerManager.stop(this.owner.fireTimer);
				this.owner.despawn(false);
			}
		}
		return true;
	}
}
