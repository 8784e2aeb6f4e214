package com.drabelia.framework;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

/**
 * A button that flips its value and its picture on each tap, then tells its listener.
 */
public class BooleanButton extends Button
{
	boolean value;
	Texture onTexture;
	Texture offTexture;

	public BooleanButton(BaseScreen screen, boolean value, Texture onTexture, Texture offTexture, Vector2 pos, UIActionListener listener)
	{
		super(screen, value ? onTexture : offTexture, pos, listener);
		this.value = value;
		this.onTexture = onTexture;
		this.offTexture = offTexture;
	}

	@Override
	protected void onTapped()
	{
		value = !value;
		image = value ? onTexture : offTexture;
		super.onTapped();
	}

	public boolean getValue()
	{
		return value;
	}
}
