/*
 * Shows the academy help page: scrolling menu background, the logo, the academy picture, close and
 * more buttons, and an info panel carrying a gameplay summary. The buttons report presses through
 * handleAction; more fades to the detailed help screen, while close and the back key fade to the
 * main menu. Each frame the base screen renders its components first, then the summary is queued
 * again whenever the panel has room, so it keeps repeating.
 */
package com.drabelia.chainliens;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.framework.AnimatedTexture;
import com.drabelia.framework.AudioManager;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.BgrDrawer;
import com.drabelia.framework.Button;
import com.drabelia.framework.EventLog;
import com.drabelia.framework.InfoPanel;
import com.drabelia.framework.Sprite2D;
import com.drabelia.framework.UIActionListener;

public class HelpScreenAcademy extends BaseScreen implements UIActionListener {

	Sprite2D menuLogoGraphics;
	Sprite2D menuGraphics;
	Button closeButton, moreButton;
	InfoPanel infoPanel;
	
	public HelpScreenAcademy(Chainliens gam) {
		super(gam, false);
		EventLog.getInstance().putAppEvent("system", "screen.helpacademy");
		// Menu background
    	addGameComponent(new BgrDrawer(this, gam.assetManager.get("textures/menuscrollbgr.png", Texture.class), new Vector2(0, 80), new Vector2(0, -40)), 0);
		// Action button and title graphics (AFTER background)
		menuLogoGraphics = new Sprite2D(this, new AnimatedTexture(true, gam.assetManager.get("textures/menubgrlogoonly.png", Texture.class), Vector2.Zero, 0f, 1f, 1, 1), new Vector2(0, 80), 0f, Vector2.Zero);
    	addGameComponent(menuLogoGraphics);
    	menuGraphics = new Sprite2D(this, new AnimatedTexture(true, gam.assetManager.get("textures/academy1.png", Texture.class), Vector2.Zero, 0f, 1f, 1, 1), new Vector2(0, 80), 0f, Vector2.Zero);
    	addGameComponent(menuGraphics);
		// The buttons sit side by side at x 134 and x 250 on the same row, with this screen as
		// their listener so presses arrive in handleAction.
		closeButton = new Button(this, gam.assetManager.get("textures/buttonclose.png", Texture.class), new Vector2(134, 104), this);
    	addGameComponent(closeButton);
		moreButton = new Button(this, gam.assetManager.get("textures/buttonmore.png", Texture.class), new Vector2(250, 104), this);
    	addGameComponent(moreButton);
		// InfoPanel log (after Button)
		infoPanel = Chainliens.createInfoPanel(this);
    	addGameComponent(infoPanel, 10000); // set priority to it from main loop
	}
	
	/** Implement processing of incoming actions for active buttons */
	@Override
	public void handleAction(Object source) {
		// Sources are matched by reference against the stored buttons; any other source is
		// ignored.
		if (source == moreButton) {
			EventLog.getInstance().putAppEvent("user", "action.helpacademy.more");
			AudioManager.getInstance().playSound("wheelclick"); 
			// A new screen instance is built for each transition, so the target starts fresh.
			fadeInto(new HelpScreenDetails(game));
		} else if (source == closeButton) {
			EventLog.getInstance().putAppEvent("user", "action.helpacademy.close");
			AudioManager.getInstance().playSound("wheelclick");
			fadeInto(new MainMenuScreen(game));
		}
	}

	/** Render function : super render */
	@Override
	public void render(float delta) {
		super.render(delta); // always start with call to super
		// Text is added only when freeSpace() reports room, so the summary is queued once at a
		// time rather than every frame; it is drawn in a pale yellow-white.
		if (infoPanel.freeSpace()) infoPanel.addText("This is the quick overview of the gameplay: you collect and connect chainliens on the track, and crash them into a wall as fast as you can. Wall appears when you have connected 5 Chainliens into a chain. Try to link same colored Chainliens in a row for crash removal - scoring is based on the number of consecutive Chainliens removed in a each crash. Longer same colored chains also gives you better bonuses to tap-collect! Score 3 stars or more to advance you mission to next level. And beware that ghost: it will remove your hard collected Chainliens for not score.. Good luck!", 0, new Color(1f, 1f, 0.8784314f, 1f), false);
		// Closes the sprite batch that super.render leaves open, so all drawing is done before
		// handleFade runs.
		batch.end();
		
		handleFade();
	}
	
	@Override
	public boolean keyDown(int keycode) {
		// Back and close lead to the same destination, the main menu.
		if (keycode == Keys.BACK) {
			fadeInto(new MainMenuScreen(game));
		} // The main app catches the back key press and signals it to the screen.
		// The base handler still runs after the fade starts, so it sees every key, including back.
		return super.keyDown(keycode);
	}
}
