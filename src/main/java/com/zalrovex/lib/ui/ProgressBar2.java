/*
 * Shows a form with a sliding progress bar. After loading, the "bar" and "label" children are
 * detached and drawn here by hand. Each frame the bar moves right, clipped to the label's
 * rectangle, and wraps back; the label is then drawn over it.
 */
package com.zalrovex.lib.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.view.UiNode;

public final class ProgressBar2 extends RootNode
{	
	UiNode bar;
	UiNode label;
	float startX;
	
	public ProgressBar2(UiNode parent)
	{		
		super(parent);
	}

	@Override
	public void onLoaded()
	{		
		super.onLoaded();
		bar = findChild("bar");
		label = findChild("label");
		
		if (label != null) detachChild(label);
		if (bar != null)
		{
			detachChild(bar);
			// startX keeps the bar's loaded position, which both onEnter and the wrap return to.
			startX = bar.posX;
		}
	}

	@Override
	public void onEnter()
	{
		if (bar != null)
		{
			bar.setPosition(startX, bar.posY);
		}
	}

	@Override
	public void draw(SpriteBatch gfx, float parentAbsX, float parentAbsY)
	{
		super.draw(gfx, parentAbsX, parentAbsY);
		
		if (bar != null)
		{
			// Without a label the bar sweeps inside the form's own rectangle.
			UiNode frame = label != null ? label : this;
			EngineState.clipRect(gfx, frame.posX, frame.posY, frame.width, frame.height);
			
			// With startX 0 and a bar 50 wide, the bar reaches 110 on the 11th frame, which is
			// past 100, so it snaps back to 0.
			bar.posX += 10;
			if (bar.posX > startX + bar.width * 2) bar.posX = startX;
			
			// The bar's own position is used as absolute coordinates; parentAbsX and parentAbsY do
			// not shift it.
			bar.draw(gfx, bar.posX, bar.posY);		
			EngineState.beginDraw(gfx);
		}
		
		if (label != null)
		{
			label.draw(gfx, label.posX, label.posY);
		}
	}
}
