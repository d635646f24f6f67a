/*
 * Task that, each time it runs, adds a new TouchInputView built on the shared activity to the
 * activity's root layout.
 */
package com.taldeLia.swatsniper.gameplay;

import com.zalrovex.lib.HualeActivity;
import com.taldeLia.swatsniper.TouchInputView;

final class ActivityViewAdder implements Runnable
{
	final GameMap owner;

	ActivityViewAdder(GameMap map)
	{
		this.owner = map;
	}

	@Override
	public final void run()
	{
		HualeActivity.rootLayout.addView(new TouchInputView(HualeActivity.instance));
	}
}
