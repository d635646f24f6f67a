/*
 * Keeps a stack of root screens, with the top last, and drives their lifecycle. show reuses a
 * screen already on the stack by popping everything above it, or builds one, hides or deactivates
 * the old top and pushes the new one. popTo disposes screens down to an index and re-enters the
 * new top. Pushes, pops and the draw loop each synchronize on the class.
 */
package com.zalrovex.lib.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.Config;
import com.zalrovex.lib.view.UiNode;

final public class ScreenManager
{
	/**
	 * Count of live entries; popped slots are set to null, and the array grows by two when full.
	 */
	private static byte stackSize;
	private static RootNode[] stack = new RootNode[5];
	
	public static boolean loading = false;
	public static RootNode loadingScreen;
	
	public static RootNode findById(byte objectId)
	{
		// Searching from the top means the newest screen with that id wins.
		for (int i = stackSize - 1; i >= 0; i--)
			if (stack[i].objectId == objectId) return stack[i];
		
		return null;
	}
			
	/**
	 * Keeps entries 0..index-1. On a stack of 4, popTo(2) hides and disposes entry 3, then entry
	 * 2, and then re-enters entry 1.
	 */
	private static void popTo(int index)
	{
		if (index >= stackSize) return;
		
		synchronized (ScreenManager.class)
		{
			while (stackSize > index)
			{
				final RootNode top = stack[--stackSize];
				
				top.setVisible(false);
				stack[stackSize] = null;
				
				top.dispose();
			}
		}

		// call onEnter and onActivate on the new top screen
		int topScreenIndex = index - 1;
		// An index of 0 empties the stack, so there is no screen to re-enter.
		if (topScreenIndex >= 0)
		{
			stack[topScreenIndex].onEnter();
			stack[topScreenIndex].onActivate();
		}
	}
	
	private static RootNode createScreen(String screenParentName, String screenName)
	{
		RootNode newScreen;
		
		if (screenParentName == null)
		{
			newScreen = (RootNode) UiNode.loadRoot(screenName);
		}
		else
		{
			final UiNode parent = UiNode.createNode(null, screenParentName);
			newScreen = (RootNode) UiNode.loadInto(parent, screenName);
		}
		
		// A screen counts as an overlay when it is at least 60 smaller than the configured screen
		// in either dimension; for example 400 + 60 < 480.
		newScreen.setOverlay(newScreen.width + 60 < Config.CONF_SCREEN_WIDTH || newScreen.height + 60 < Config.CONF_SCREEN_HEIGHT);
		return newScreen;
	}
	
	public static RootNode show(final String parentName, final String screenName, Object... args)
	{
		int foundIndex = -1;
		RootNode screen = null;
		
		// On an empty stack the start is -1, so the loop is skipped.
		for (int i = (byte)(stackSize - 1); i >= 0; i--)
			if (stack[i].name.equals(screenName))
			{
				foundIndex = i;
				break;
			}
		
		if (foundIndex != -1)
		{
			screen = stack[foundIndex];
			// The found screen becomes the top. If it already was the top, popTo returns early and
			// nothing is re-entered.
			popTo(foundIndex + 1);
		}
		else
		{
			screen = createScreen(parentName, screenName);
			
			if (stackSize > 0)
			{
				final RootNode top = stack[stackSize - 1];
				
				// The old top stays visible only when an overlay goes over a non-overlay, so of
				// two stacked overlays only the newer one shows.
				if (!screen.overlay || top.overlay)
				{
					top.setVisible(false);
				}
				
				top.onDeactivate();
			}
						
			// add new screen to stack
			synchronized (ScreenManager.class)
			{
				if (stack.length == stackSize)
				{
					// The array grows by two, from 5 to 7, copying only the live entries.
					RootNode[] grown = new RootNode[stackSize + 2];
					
					System.arraycopy(stack, 0, grown, 0, stackSize);
					stack = grown;
				}
				
				stack[stackSize++] = screen;
			}
			// Only freshly built screens get onEnter here.
			screen.onEnter();
		}
		
		// Reused and new screens alike receive the arguments as one array.
		if (args.length > 0) screen.sendEvent(args);
		return screen;
	}
	
	public static void showWithLoading(String parentName, String screenName, Object... args)
	{
		// Set before clearing so that draw switches to loadingScreen, which loadLoadingScreen must
		// have created.
		loading = true;
		
		// should clear previous screen(s)
		synchronized (ScreenManager.class)
		{
			// Popping down to index 0 clears the whole stack.
			if (stackSize > 0)
				popTo(0);
		}
		
		show(parentName, screenName, args);
		loading = false;
	}
	
	public static void loadLoadingScreen()
	{
		// Built once and never pushed; draw uses it only while loading is set.
		loadingScreen = createScreen("LoaderUI", "loading");
	}
	
	public static void removeByName(final String name)
	{
		for (int i = (byte)(stackSize - 1); i >= 0; i--)
			if (stack[i].name.equals(name))
			{
				// Unlike show, this removes the matching screen too, along with everything above
				// it.
				popTo(i);
				break;
			}
	}
	
	public static void removeById(int id)
	{
		for (int i = (byte)(stackSize - 1); i >= 0; i--)
			if (stack[i].objectId == id)
			{
				popTo(i);
				break;
			}
	}
	
	public static void showScreen(String parentName, String screenName, boolean loaderScreen, Object... args)
	{
		if (loaderScreen)
		{
			showWithLoading(parentName, screenName, args);
		}
		else
		{
			// Both branches run showWithLoading; false only moves it to a new thread, so this
			// returns before the screen exists.
			new ScreenLoadThread(parentName, screenName, args).start();
		}
	}
	
	public static RootNode getTopScreen()
	{
		return stackSize <= 0 ? null : stack[stackSize - 1];
	}
	
	public static void dispatchBack()
	{
		int top = stackSize - 1;
		if (top >= 0) stack[top].dispatchBack();
	}
	
	/**
	 * Visible screens draw bottom to top at their own positions, so the upper ones paint over the
	 * lower ones.
	 */
	public static void draw(SpriteBatch gfx)
	{
		if (!loading)
			synchronized (ScreenManager.class)
			{
				for (int i = 0; i < stackSize; i++)
					if (stack[i].isVisible())
						stack[i].draw(gfx, stack[i].posX, stack[i].posY);
			}
		else loadingScreen.draw(gfx, loadingScreen.posX, loadingScreen.posY);		
	}
}
