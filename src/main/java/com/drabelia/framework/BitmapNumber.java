package com.drabelia.framework;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

/**
 * A number from a texture that holds the digits 0-9 in one row.
 */
public class BitmapNumber
{
	/**
	 * The number is centred on pos.x; pos.y is the bottom of the digits.
	 */
	public void draw(Batch batch, Texture digits, Vector2 pos, int number)
	{
		String text = Integer.toString(number);
		int digitWidth = digits.getWidth() / 10;
		float x = pos.x - digitWidth * text.length() / 2f;
		for (int i = 0; i < text.length(); i++)
		{
			int digit = text.charAt(i) - '0';
			if (digit >= 0 && digit <= 9)
				batch.draw(digits, x + i * digitWidth, pos.y, digit * digitWidth, 0, digitWidth, digits.getHeight());
		}
	}
}
