/*
 * Passes dialog text to the widget's component through apply, with code 1 and the text as the only
 * argument.
 */
package com.zalrovex.lib.ui;

import com.badlogic.gdx.Input;

final class TextInputListener implements Input.TextInputListener
{
	final TextInputWidget widget;
	
	public final void input(String text)
	{
		widget.component.apply((byte) 1, new Object[] { text });
	}	
	
	TextInputListener(TextInputWidget widget)
	{
		this.widget = widget;
	}
}
