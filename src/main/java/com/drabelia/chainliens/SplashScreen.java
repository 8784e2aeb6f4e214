/*
 * Shows the splash image with a spinning progress indicator until something calls openMainMenu.
 * The back key stops the music and exits the app.
 */
package com.drabelia.chainliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.framework.AnimatedTexture;
import com.drabelia.framework.AudioManager;
import com.drabelia.framework.BaseScreen;

public class SplashScreen extends BaseScreen {
	/**
	 * Java runs field initializers after super(game, false) returns, so this uses the game passed
	 * to the constructor.
	 */
	AnimatedTexture progressIndicator = new AnimatedTexture(true, game.assetManager.get("textures/progress.png", Texture.class), 
			new Vector2(32, 32), 0f, 1f, 10, 5);
	
	public SplashScreen(Chainliens game) {
		super(game, false);
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);

		batch.draw(game.assetManager.get("textures/splash.png", Texture.class), 90, 320);
		
		progressIndicator.updateFrame(delta);
		// Lowers the angle by 2π for every 4 seconds of delta. For example, a delta of 0.5
		// subtracts π/4 ≈ 0.785.
		progressIndicator.setRotation(progressIndicator.getRotation() - MathUtils.PI*2 * delta/4);
		progressIndicator.drawFrame(batch, 240, 280, Color.WHITE);
		
		batch.end();

		super.handleFade();
	}
	
	/**
	 * Fades from the splash to a newly built main menu.
	 */
	public void openMainMenu() {
		fadeInto(new MainMenuScreen(game));
	}
	
	@Override
	public boolean keyDown(int keycode){
		// Back exits the app instead of fading, and stops the music first.
		if (keycode == Keys.BACK) {
			AudioManager.getInstance().stopMusic();
			Gdx.app.exit();			
		}
		return super.keyDown(keycode);
	}

}
