/*
 * Root screen over the game map that renders the camera's layer at the map view's position, then
 * draws its own children on top. Touches are routed by owner: touchDown picks the child under the
 * scaled point, or else claims the touch itself and selects on the layer. Later drags and the
 * release go to that owner, with raw coordinates for the layer and scaled ones for children.
 */
package com.zalrovex.lib.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.world.Camera;
import com.zalrovex.lib.world.MapLayer;
import com.zalrovex.lib.world.WorldMap;
import com.zalrovex.lib.view.UiNode;

public final class TouchPanel extends RootNode
{
	protected WorldMap mapView;
	protected MapLayer layer;
	
	public TouchPanel(UiNode parent)
	{
		super(parent);
	}
	
	/**
	 * Shows the shared map view over the camera's current layer.
	 */
	@Override
	public void onEnter()
	{
		super.onEnter();
		// draw and the touch handlers use these fields, so onEnter must run first.
		mapView = WorldMap.getInstance();
		layer = Camera.getLayer();
	}
	
	@Override
	public void draw(SpriteBatch gfx, float parentAbsX, float parentAbsY)
	{
		layer.render(gfx, mapView.posX, mapView.posY);
		
		// draw touch UI elements on top of game scene
		drawChildren(gfx, parentAbsX, parentAbsY);
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		owner = findChildAt(screenX * EngineState.scaleX, screenY * EngineState.scaleY);
		
		if (owner == null)
		{
			owner = this;
			layer.selectAt(screenX, screenY);
		}
		return true;
	}
	
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		if (owner == this)
		{
			return layer.handleDrag(screenX, screenY);
		}
		else if (owner != null)
		{
			final boolean accepted = owner.handleDrag(screenX * EngineState.scaleX, screenY * EngineState.scaleY);
			
			// A child that refuses the drag loses the touch and its pressed state, so the release
			// is then ignored.
			if (!accepted)
			{
				owner.setPressed(false);
				owner = null;
			}
		}
		return true;
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		// on release
		if (owner != null)
		{
			if (owner == this)
			{
				layer.handleClick(screenX, screenY);
			}
			else
			{
				// Subtracting the owner's absolute position and adding back posX gives the point
				// in its parent's space.
				final float aX = screenX * EngineState.scaleX - owner.getAbsoluteX() + owner.posX;
				final float aY = screenY * EngineState.scaleY - owner.getAbsoluteY() + owner.posY;
				
				// The pressed state is cleared only when the click was handled.
				if (owner.handleClick(aX, aY)) owner.setPressed(false);
			}
			
			// The touch ends here however the click went.
			owner = null;
		}
		return true;
	}
}
