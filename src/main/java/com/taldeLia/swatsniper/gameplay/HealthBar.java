/*
 * Horizontal bar whose only drawn part is the blood child, shifted left in proportion to
 * currentBlood out of maxBlood.
 */
package com.taldeLia.swatsniper.gameplay;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.view.UiNode;

public final class HealthBar extends UiNode
{
	private UiNode bloodBar = null;
	private int currentBlood = 0;
	private int maxBlood = 0;

	public HealthBar(UiNode parent)
	{
		super(parent);
	}

	@Override
	public final void onLoaded()
	{
		this.bloodBar = this.findChild("blood");
		if(this.component != null)
		{
			// The frame's own component is released so that draw has only the bar to render.
			this.component.dispose();
			this.component = null;
		}
	}

	public final void reset(int maxBloodPoints)
	{
		this.maxBlood = maxBloodPoints;
		this.currentBlood = 0;
		// reset must run before changeBlood, which divides by maxBlood.
		this.bloodBar.setPosition(0.0F, this.bloodBar.posY);
	}

	@Override
	public final void draw(SpriteBatch b, float cx, float cy)
	{
		this.bloodBar.draw(
				b,
				(this.bloodBar.posX + cx),
				(bloodBar.posY + cy));
	}

	public final void changeBlood(int delta)
	{
		this.currentBlood += delta;
		if(this.currentBlood > this.maxBlood)
		{
			this.currentBlood = this.maxBlood;
		}
		else
		{
			if(this.currentBlood < 0)
				this.currentBlood = 0;
		}
		// After clamping to 0..max: 25 of 100 with a 200-wide bar shifts it to x -50, and the full
		// amount moves it one whole width left.
		float fraction = (1.0F * this.currentBlood) / this.maxBlood;
		this.bloodBar.setPosition((-fraction) * this.bloodBar.width, this.bloodBar.posY);
	}
}
