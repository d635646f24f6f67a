/*
 * Clickable field that opens the platform text input dialog with its title and current text. Input
 * goes to a listener set in the field or, if none is set, to a new TextInputListener.
 */
package com.zalrovex.lib.ui;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Gdx;
import com.zalrovex.lib.view.UiNode;

public final class TextInputWidget extends UiNode
{
	private String text;
	private String title;
	
	Input.TextInputListener listener;
	
	public TextInputWidget(UiNode parent)
	{
		super(parent);
	}

	@Override
	public UiNode findChildAt(float x, float y)
	{
		// Claims every hit that reaches it, so its children never receive taps.
		return this;
	}
	
	@Override
	public boolean handleClick(float x, float y)
	{
		Gdx.input.getTextInput(listener != null ? listener : new TextInputListener(this), title, text);
		return true;
	}
	
	@Override
	public void onLoaded()
	{
		super.onLoaded();
		setClickable(true);
	}
}
