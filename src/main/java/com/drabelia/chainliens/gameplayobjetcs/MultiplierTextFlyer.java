/*
 * Stationary white text flyer whose spacing eases from 0.7 to 1.0 over fadeOutTime and then holds.
 * Its last constructor argument is 1.0, where the other flyers pass 3.0 or 4.0.
 */
package com.drabelia.chainliens.gameplayobjetcs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.BitmapTextComponent;
import com.drabelia.framework.MathHelper;

public class MultiplierTextFlyer extends BitmapTextComponent {
	
	public MultiplierTextFlyer(BaseScreen screen, String text, Vector2 pos) {
		super(screen, 
				text, 
				pos, 
				true, 
				screen.game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 
				24, 40, 0.7f, new Color(Color.WHITE), 1.0f);
	}

	public void render(float delta, boolean update) {
		if (update) {
			// The clamp to 1 stops the interpolation at 1.0 once the elapsed time passes
			// fadeOutTime.
			spacing = MathHelper.Lerp(0.7f, 1.0f, Math.min(1.0f, totalTimeElapsed / fadeOutTime));
		}
		super.render(delta, update);
	}
}
