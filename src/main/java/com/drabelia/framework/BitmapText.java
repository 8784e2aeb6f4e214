package com.drabelia.framework;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

/**
 * Text from a font texture that holds one row of charW x charH glyphs in ASCII order from the space.
 */
public class BitmapText
{
	/**
	 * align 0 centres the text on pos.x, 1 starts it there and 2 ends it there; pos.y is the bottom of
	 * the glyphs. Each glyph advances charW * spacing, and one the font lacks draws nothing.
	 */
	public static void draw(Batch batch, String text, Vector2 pos, int align, Texture font, int charW, int charH, float spacing, Color color)
	{
		float advance = charW * spacing;
		float x = pos.x;
		if (align == 0)
			x -= advance * text.length() / 2;
		else if (align == 2)
			x -= advance * text.length();

		int glyphCount = font.getWidth() / charW;
		float previousColor = batch.getPackedColor();
		batch.setColor(color);
		for (int i = 0; i < text.length(); i++)
		{
			int glyph = text.charAt(i) - ' ';
			if (glyph >= 0 && glyph < glyphCount)
				batch.draw(font, x + i * advance, pos.y, glyph * charW, 0, charW, charH);
		}
		batch.setPackedColor(previousColor);
	}
}
