/*
 * Stationary white text flyer whose letter spacing grows from 0.7 to 1.5 as totalTimeElapsed
 * approaches fadeOutTime, then holds at 1.5.
 */
package com.drabelia.chainliens.gameplayobjetcs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.BitmapTextComponent;
import com.drabelia.framework.MathHelper;

public class LevelNameTextFlyer extends BitmapTextComponent {
	
	public LevelNameTextFlyer(BaseScreen screen, String text, Vector2 pos) {
		super(screen, 
				text, 
				pos, 
				true, 
				screen.game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 
				24, 40, 0.7f, new Color(Color.WHITE), 3.0f);
	}

	public void render(float delta, boolean update) {
		if (update) {
			// Spacing changes only when update is true, so frames drawn without update keep the
			// last spacing.
			spacing = MathHelper.Lerp(0.7f, 1.5f, Math.min(1.0f, totalTimeElapsed / fadeOutTime));
		}
		super.render(delta, update);
	}
}
