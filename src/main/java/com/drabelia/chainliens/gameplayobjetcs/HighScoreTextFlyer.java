/*
 * Rising text flyer that moves 80 units per delta unit along y, widens its spacing from 0.7 to 1.0
 * and changes color on every update frame.
 */
package com.drabelia.chainliens.gameplayobjetcs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.BitmapTextComponent;
import com.drabelia.framework.MathHelper;

public class HighScoreTextFlyer extends BitmapTextComponent {
	/**
	 * Six colors are cycled in order; the active color is the array element itself, not a copy.
	 */
	Color colors[] = {new Color(Color.WHITE), 
			new Color(0.5647059f,0.93333334f,1.0f,1.0f),
			new Color(1.0f,0.627451f,0.87058824f,1.0f),
			new Color(1.0f,0.98039216f,0.9411765f,1.0f),
			new Color(1.0f,1.0f,0.8784314f,1.0f),
			new Color(0.6784314f,0.84705883f,0.9019608f,1.0f)};
	int colorInd;
	
	public HighScoreTextFlyer(BaseScreen screen, String text, Vector2 pos) {
		super(screen, 
				text, 
				pos, 
				true, 
				screen.game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 
				24, 40, 0.7f, new Color(1.0f,0.98039216f,0.9411765f,1.0f), 3.0f);
		colorInd = 0;
	}

	public void render(float delta, boolean update) {
		if (update) {
			pos.y += 80 * delta;
			
			spacing = MathHelper.Lerp(0.7f, 1.0f, Math.min(1.0f, totalTimeElapsed / fadeOutTime));
			// The modulo keeps the index in range, so the seventh update reuses colors[0] (6 % 6
			// is 0).
			color = colors[colorInd++ % colors.length];
		}
		super.render(delta, update);
	}
}
