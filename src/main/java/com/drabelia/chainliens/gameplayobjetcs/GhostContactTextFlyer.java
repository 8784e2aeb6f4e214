/*
 * Text flyer in an orange-red tint that stays in place while its letter spacing widens from 0.7 to
 * 2.0 over fadeOutTime; Destroyer uses it for its two penalty messages.
 */
package com.drabelia.chainliens.gameplayobjetcs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.BitmapTextComponent;
import com.drabelia.framework.MathHelper;

public class GhostContactTextFlyer extends BitmapTextComponent {
	
	public GhostContactTextFlyer(BaseScreen screen, String text, Vector2 pos) {
		super(screen, 
				text, 
				pos, 
				true, 
				screen.game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 
				24, 40, 0.7f, new Color(1.0f,0.627451f, 0.47843137f,1.0f), 3.0f);
	}

	public void render(float delta, boolean update) {
		if (update) {
			// Clamping the ratio keeps spacing at 2.0 after fadeOutTime.
			spacing = MathHelper.Lerp(0.7f, 2.0f, Math.min(1.0f, totalTimeElapsed / fadeOutTime));
		}
		super.render(delta, update);
	}
}
