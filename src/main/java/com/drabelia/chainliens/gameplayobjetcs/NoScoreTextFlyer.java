/*
 * Small "0" marker in an orange-red tint that Destroyer places on each removed follower; its
 * spacing goes from 0.6 to 0.8 over fadeOutTime.
 */
package com.drabelia.chainliens.gameplayobjetcs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.BitmapTextComponent;
import com.drabelia.framework.MathHelper;

public class NoScoreTextFlyer extends BitmapTextComponent {
	
	public NoScoreTextFlyer(BaseScreen screen, Vector2 pos) {
		super(screen, 
				"0", 
				pos, 
				true, 
				screen.game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 
				24, 40, 0.6f, new Color(1.0f,0.627451f, 0.47843137f,1.0f), 3.0f);
	}

	public void render(float delta, boolean update) {
		if (update) {
			// The start value matches the 0.6 passed to the constructor, and the clamp holds 0.8
			// afterwards.
			spacing = MathHelper.Lerp(0.6f, 0.8f, Math.min(1.0f, totalTimeElapsed / fadeOutTime));
		}
		super.render(delta, update);
	}
}
