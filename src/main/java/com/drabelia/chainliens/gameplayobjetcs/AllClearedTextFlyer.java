/*
 * Floating text in a pale warm tint that moves along positive y while its letter spacing widens,
 * drawn from the 24x40 font texture.
 */
package com.drabelia.chainliens.gameplayobjetcs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.BitmapTextComponent;
import com.drabelia.framework.MathHelper;

public class AllClearedTextFlyer extends BitmapTextComponent {
	
	public AllClearedTextFlyer(BaseScreen screen, String text, Vector2 pos) {
		super(screen, 
				text, 
				pos, 
				true, 
				screen.game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 
				24, 40, 0.7f, new Color(1.0f,0.98039216f,0.9411765f,1.0f), 3.0f);
	}

	public void render(float delta, boolean update) {
		if (update) {
			// Moves 120 units per unit of delta, and only on update frames, so renders with update
			// false leave it in place.
			pos.y += 120 * delta;
			
			// The ratio is clamped to 1, so spacing stops at 1.0 once totalTimeElapsed passes
			// fadeOutTime.
			spacing = MathHelper.Lerp(0.7f, 1.0f, Math.min(1.0f, totalTimeElapsed / fadeOutTime));
		}
		super.render(delta, update);
	}
}
