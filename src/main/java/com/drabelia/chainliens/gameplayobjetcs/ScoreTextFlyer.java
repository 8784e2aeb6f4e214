/*
 * Stationary green text flyer that Bonus uses for its "BONUS <value>" text, with spacing widening
 * from 0.7 to 1.0 over fadeOutTime. Its last constructor argument is 4.0 rather than 3.0.
 */
package com.drabelia.chainliens.gameplayobjetcs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.BitmapTextComponent;
import com.drabelia.framework.MathHelper;

public class ScoreTextFlyer extends BitmapTextComponent {
	
	public ScoreTextFlyer(BaseScreen screen, String text, Vector2 pos) {
		super(screen, 
				text, 
				pos, 
				true, 
				screen.game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 
				24, 40, 0.7f, new Color(0.5647059f,0.93333334f, 0.5647059f,1.0f), 4.0f);
	}

	public void render(float delta, boolean update) {
		if (update) {
			// Spacing stops changing once the elapsed time reaches fadeOutTime.
			spacing = MathHelper.Lerp(0.7f, 1.0f, Math.min(1.0f, totalTimeElapsed / fadeOutTime));
		}
		super.render(delta, update);
	}
}
