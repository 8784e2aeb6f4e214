/*
 * Base type for anything a screen updates, draws and sends touch input to. render does nothing,
 * and every input handler returns false until a subclass overrides it. onTapped passes the
 * component to each registered listener, in the order they were added.
 */
package com.drabelia.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

public class GameComponent 
{
	protected BaseScreen screen;
	protected Array<UIActionListener> uiActionListeners;
	public int drawOrder;
	
	protected GameComponent(BaseScreen screen)
	{
		this.screen = screen;
		uiActionListeners = new Array<UIActionListener>();
	}
	
	public void render(float delta, boolean update)
	{

	}

	public boolean handleTap(float x, float y)
	{
		return false;
	}
	
	public boolean handleLongPress(float x, float y)
	{
		return false;
	}
	
	public boolean handleTouchDown(float x, float y)
	{
		return false;
	}

	public boolean handlePan(float x, float y, float deltaX, float deltaY)
	{
		return false;
	}
	
	public boolean handlePanStop(float x, float y)
	{
		return false;
	}
	
	
	 
	protected void addUIActionListener(UIActionListener listener)
	{
		// A null listener is ignored, so passing null registers nothing.
		if (listener != null) this.uiActionListeners.add(listener);
	}
	
	protected void onTapped()
	{
		Gdx.app.debug("Drabelia", "GameComponent:onTapped()");
		for (UIActionListener listener : this.uiActionListeners)
		{
			Gdx.app.debug("Drabelia", "Calling UIActionListener: " + listener);
			// Listeners receive the component itself, so one listener can serve several
			// components.
			listener.handleAction(this);
		}
	}
	
	public void dispose()
	{
		// Only logs.
		Gdx.app.debug("Drabelia", "GameComponent dispose(): "+this);
	}
	
}
