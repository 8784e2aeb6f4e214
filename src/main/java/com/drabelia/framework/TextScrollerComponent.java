package com.drabelia.framework;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

/**
 * Scrolls an upper-cased text from right to left across the screen at height y. A repeating text
 * starts again from the right; another one removes itself once it has passed.
 */
public class TextScrollerComponent extends GameComponent
{
	String text;
	Vector2 pos;
	boolean repeat;
	Texture font;
	int charW;
	int charH;
	float spacing;
	Color color;
	boolean paused;

	public TextScrollerComponent(BaseScreen screen, String text, float y, boolean repeat, Texture font, int charW, int charH, float spacing, Color color)
	{
		super(screen);
		this.text = text.toUpperCase();
		this.pos = new Vector2(480, y);
		this.repeat = repeat;
		this.font = font;
		this.charW = charW;
		this.charH = charH;
		this.spacing = spacing;
		this.color = color;
	}

	@Override
	public void render(float delta, boolean update)
	{
		if (update && !paused)
		{
			pos.x -= 120 * delta;
			if (pos.x + charW * spacing * text.length() < 0)
			{
				if (!repeat)
				{
					screen.removeGameComponent(this);
					return;
				}
				pos.x = 480;
			}
		}
		BitmapText.draw(screen.batch, text, pos, 1, font, charW, charH, spacing, color);
	}

	public void pause()
	{
		paused = true;
	}

	public void resume()
	{
		paused = false;
	}

	public boolean isPaused()
	{
		return paused;
	}
}
