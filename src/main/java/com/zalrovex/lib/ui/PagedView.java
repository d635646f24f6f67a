package com.zalrovex.lib.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.view.UiNode;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Quad;

/**
 * Horizontal pager over GridLayout pages; a drag slides neighbours into view and release snaps to
 * a page via a tween.
 */
final public class PagedView extends UiNode
{
	PageListener listener;
	boolean dragging = false;
	
	short dragX;
	float dragY;
	float scrollX;
	float lastX, lastY;
	
	short pageOffsetX, pageOffsetY;
	
	GridLayout[] pages;
	short pageIndex;
	
	Tween snapTween;	
			
	private void notifyPageChanged()
	{
		if (listener != null)
		{
			listener.onPageChanged(pageIndex);
		}
	}
	
	@Override
	public void onLoaded()
	{
		setClickable(true);
		// The children are the cells: they are dealt in order into pages holding as many rows and
		// columns of the first cell as fit the pager.
		UiNode cell = children.size > 0 ? children.get(0) : this;
		byte columns = (byte) Math.max(1, width / Math.max(1, cell.width));
		byte rows = (byte) Math.max(1, height / Math.max(1, cell.height));
		pages = new GridLayout[Math.max(1, (children.size + rows * columns - 1) / (rows * columns))];
		for (int i = 0; i < pages.length; i++)
		{
			pages[i] = new GridLayout();
			pages[i].cellTemplate = cell;
			pages[i].rows = rows;
			pages[i].columns = columns;
		}
		for (int i = 0; i < children.size; i++)
			pages[i / (rows * columns)].children.add(children.get(i));
		children = new Array<UiNode>(0);
		// The active form hears page changes when it is a PageListener.
		if (EngineState.activeForm instanceof PageListener) listener = (PageListener) EngineState.activeForm;
	}

	@Override
	public void draw(SpriteBatch gfx, float parentAbsX, float parentAbsY)
	{
		EngineState.clipRect(gfx, parentAbsX, parentAbsY, width, height);
				
		// previous
		if (dragging && pageIndex > 0)
			pages[pageIndex - 1].draw(gfx, parentAbsX + scrollX + dragX + (pageIndex - 1) * width, parentAbsY + pageOffsetY);
		
		// current
		pages[pageIndex].draw(gfx, parentAbsX + scrollX + dragX + pageIndex * width, parentAbsY + pageOffsetY);
		
		// next
		if (dragging && pageIndex < pages.length - 1)
			pages[pageIndex + 1].draw(gfx, parentAbsX + scrollX + dragX + (pageIndex + 1) * width, parentAbsY + pageOffsetY);
		
		EngineState.beginDraw(gfx);
	}
	
	@Override
	public boolean handleDrag(float absoluteX, float absoluteY)
	{
		dragging = true;

		// Horizontal drag is amplified by 1.3, so a 10 px finger move shifts the pages 13 px; the
		// short field truncates each sum.
		dragX += (absoluteX - lastX) * 1.3f;
		dragY += absoluteY - lastY;
		
		lastX = absoluteX;
		lastY = absoluteY;

		// if objects were moved - don't handle them as their actions
		if ((dragX < -10 || dragX > 10) || (dragY < -10 || dragY > 10))
		{
			if (owner != null)
			{
				owner.setPressed(false);
				owner = null;
			}
		}
		
		// Always true so the panel keeps routing drag events here.
		return true;
	}
	
	@Override
	public boolean handleClick(float x, float y)
	{	
		// A child still owning the touch means no real drag happened; it gets the click, the short
		// drag is dropped and no snap runs.
		if (owner != this && owner != null) {
			owner.handleClick(x, y);
			owner = null;
			dragX = 0;
			dragY = 0;
			// neighbours stay drawn only while a snap still slides them
			dragging = snapTween != null;
			return true;
		}	
		
		// Dragging past a third of the width turns the page; at width 300 that is more than 100
		// px. The index is clamped to the valid range.
		if (dragX > width / 3)
		{	
			pageIndex--;
			if (pageIndex < 0) pageIndex = 0;
			else notifyPageChanged();
		}
		else if (dragX < -width / 3)
		{		
			pageIndex++;
			if (pageIndex >= pages.length) pageIndex = (short)(pages.length - 1);
			else notifyPageChanged();
		}
		
		// The drag is folded into scrollX so the tween starts from where the finger left the
		// pages.
		scrollX += dragX;
		dragX = 0;		
		dragY = 0;
		
		float targetX = - pageIndex * width;
		float targetY = posY;
		
		// Duration grows with distance: 2.5 per page width still to travel, so half a page gives
		// 1.25.
		final float[] target = new float[] { targetX, targetY, Math.abs(targetX - scrollX) / width * 2.5f };
		
		// A running snap is cancelled first so two tweens never drive the position together.
		if (snapTween != null)
		{
			snapTween.kill();
			snapTween = null;
		}
		
		// start animation
		snapTween = Tween.to(this, 0, target[2])
			.target(target[0], target[1])
			.ease(Quad.OUT)
			.start(EngineState.tweenManager);
		
		snapTween.setCallback(new PageSnapCallback(this));
		
		return true;
	}

	@Override
	public UiNode findChildAt(float absoluteX, float absoluteY)
	{
		// The touched child is kept as owner while this pager claims the touch itself.
		owner = pages[pageIndex].findChildAt(
			absoluteX - posX - pageOffsetX, 
			absoluteY - posY - pageOffsetY);
		
		lastX = absoluteX;
		lastY = absoluteY;
		return this;
	}
	
	@Override
	public void dispose()
	{
		for (GridLayout page : pages)
			page.dispose();
		
		super.dispose();
	}
	
	@Override
	public void addChild(UiNode child)
	{
		children.add(child);
	}
	
	/**
	 * Position setter and getter map to scrollX, so the tween animates scroll rather than layout
	 * position.
	 */
	@Override
	public void setPosition(float x, float y)
	{
		scrollX = x;
	}
	
	@Override
	public float getPosX()
	{
		return scrollX;
	}
	
	public PagedView(UiNode parent)
	{
		super(parent);
		
		setClickable(true);
	}
	
	public interface PageListener
	{
		void onPageChanged(short pageIndex);
	}
}
