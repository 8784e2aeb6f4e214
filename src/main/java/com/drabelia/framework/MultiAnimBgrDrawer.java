/*
 * Advances each animation on updating frames and draws it untinted at the position of the same
 * index; positions needs at least as many entries as textures.
 */
package com.drabelia.framework;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Animates each texture and draws it at the position of the same index.
 */
public class MultiAnimBgrDrawer extends GameComponent
{
	Array<AnimatedTexture> textures;
	Array<Vector2> positions;

	public MultiAnimBgrDrawer(BaseScreen screen, Array<AnimatedTexture> textures, Array<Vector2> positions)
	{
		super(screen);
		this.textures = textures;
		this.positions = positions;
	}

	@Override
	public void render(float delta, boolean update)
	{
		for (int i = 0; i < textures.size; i++)
		{
			if (update)
				textures.get(i).updateFrame(delta);
			textures.get(i).drawFrame(screen.batch, positions.get(i).x, positions.get(i).y, Color.WHITE);
		}
	}
}
