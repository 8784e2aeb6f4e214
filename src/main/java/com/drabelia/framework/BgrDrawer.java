package com.drabelia.framework;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

/**
 * The texture tiled over the screen above pos, scrolling at speed pixels a second.
 */
public class BgrDrawer extends GameComponent
{
	Texture texture;
	Vector2 pos;
	Vector2 speed;
	Vector2 offset = new Vector2();

	public BgrDrawer(BaseScreen screen, Texture texture, Vector2 pos, Vector2 speed)
	{
		super(screen);
		this.texture = texture;
		this.pos = pos;
		this.speed = speed;
	}

	@Override
	public void render(float delta, boolean update)
	{
		int width = texture.getWidth();
		int height = texture.getHeight();
		if (update)
		{
			// Kept within one tile, so the float stays exact however long the screen runs.
			offset.mulAdd(speed, delta);
			offset.x %= width;
			offset.y %= height;
		}
		float startX = pos.x + (offset.x > 0 ? offset.x - width : offset.x);
		float startY = pos.y + (offset.y > 0 ? offset.y - height : offset.y);
		// The lowest row is cut at pos.y: only the top of the image shows above it.
		int cut = (int)(pos.y - startY);
		for (float x = startX; x < 480; x += width)
		{
			screen.batch.draw(texture, x, pos.y, 0, 0, width, height - cut);
			for (float y = startY + height; y < 800; y += height)
				screen.batch.draw(texture, x, y);
		}
	}
}
