/*
 * Counts elapsed time on updating frames and draws the text through BitmapText, its alpha scaled
 * down linearly to zero over fadeOutTime, then removes itself from the screen.
 */
package com.drabelia.framework;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

/**
 * A text that fades out over fadeOutTime and then removes itself.
 */
public class BitmapTextComponent extends GameComponent
{
	protected String text;
	protected Vector2 pos;
	protected boolean centered;
	protected Texture font;
	protected int charW;
	protected int charH;
	protected float spacing;
	protected Color color;
	protected float fadeOutTime;
	protected float totalTimeElapsed;
	Color drawColor = new Color();

	/**
	 * centered true centres the text on pos.x, false starts it there.
	 */
	public BitmapTextComponent(BaseScreen screen, String text, Vector2 pos, boolean centered, Texture font, int charW, int charH, float spacing, Color color, float fadeOutTime)
	{
		super(screen);
		this.text = text;
		this.pos = pos;
		this.centered = centered;
		this.font = font;
		this.charW = charW;
		this.charH = charH;
		this.spacing = spacing;
		this.color = color;
		this.fadeOutTime = fadeOutTime;
		totalTimeElapsed = 0;
	}

	@Override
	public void render(float delta, boolean update)
	{
		if (update)
		{
			totalTimeElapsed += delta;
			if (totalTimeElapsed > fadeOutTime)
			{
				// BaseScreen's render loop runs over a snapshot of the components, so removing
				// this one mid-frame is allowed.
				screen.removeGameComponent(this);
				return;
			}
		}
		drawColor.set(color);
		// Colour alpha 1, fadeOutTime 2 and 0.5 s elapsed give alpha 0.75; only the copy changes,
		// so color keeps its own alpha.
		drawColor.a *= 1 - totalTimeElapsed / fadeOutTime;
		BitmapText.draw(screen.batch, text, pos, centered ? 0 : 1, font, charW, charH, spacing, drawColor);
	}
}
