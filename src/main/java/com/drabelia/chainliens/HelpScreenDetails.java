/*
 * Shows the detailed instructions page with the same scrolling background and logo, one close
 * button, and an info panel carrying a numbered rule summary. Each frame, after the base screen
 * renders, it draws a fixed title and a column of instruction lines in the small 10x17 bitmap
 * font. The close button and the back key both fade back to the academy help screen rather than
 * the main menu.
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
import com.drabelia.framework.BitmapText;
import com.drabelia.framework.Button;
import com.drabelia.framework.EventLog;
import com.drabelia.framework.InfoPanel;
import com.drabelia.framework.Sprite2D;
import com.drabelia.framework.UIActionListener;

public class HelpScreenDetails extends BaseScreen implements UIActionListener {

	Sprite2D menuLogoGraphics;
	Sprite2D menuGraphics;
	Texture smallFont;
	Button closeButton;
	
	InfoPanel infoPanel;
	
	public HelpScreenDetails(Chainliens gam) {
		super(gam, false);
		EventLog.getInstance().putAppEvent("system", "screen.helpdetails");
		// The 10x17 font texture is fetched once here and reused by the title and by every
		// drawTextLine call.
		smallFont = gam.assetManager.get("textures/fontwhiteblackbgr10x17.png", Texture.class);
		// Menu background
    	addGameComponent(new BgrDrawer(this, gam.assetManager.get("textures/menuscrollbgr.png", Texture.class), new Vector2(0, 80), new Vector2(0, -40)), 0);
		// Action button and title graphics (AFTER background)
		menuLogoGraphics = new Sprite2D(this, new AnimatedTexture(true, gam.assetManager.get("textures/menubgrlogoonly.png", Texture.class), Vector2.Zero, 0f, 1f, 1, 1), new Vector2(0, 80), 0f, Vector2.Zero);
    	addGameComponent(menuLogoGraphics);		
		// A single button at x 192, where the academy screen uses x 134 and x 250 for its pair.
		closeButton = new Button(this, gam.assetManager.get("textures/buttonclose.png", Texture.class), new Vector2(192, 104), this);
    	addGameComponent(closeButton);
		// InfoPanel log (after Button)
		infoPanel = Chainliens.createInfoPanel(this);
    	addGameComponent(infoPanel, 10000); // set priority to it from main loop
	}
	
	/** Implement processing of incoming actions for active buttons */
	@Override
	public void handleAction(Object source) {
		// Only the close button is registered with this listener, so other sources fall through
		// silently.
		if (source == closeButton) {
			EventLog.getInstance().putAppEvent("user", "action.helpdetails.close");
			AudioManager.getInstance().playSound("wheelclick");
			fadeInto(new HelpScreenAcademy(game));
		}
	}
	
	/** Render function : super render */
	@Override
	public void render(float delta) {
		super.render(delta); // always start with call to super
		// As on the academy screen, the summary is queued only when the panel reports room, so it
		// repeats after each pass instead of piling up.
		if (infoPanel.freeSpace()) infoPanel.addText("1) Grab and drag Chainliens on track, 2) Attach Chainliens into chains, 3) Chain of 5 Chainliens spawns a wall, 4) Score by crashing into the wall, 5) Identical Chainliens in row: better score, 6) Crash more than 2 for bonus items, 7) Faster crash speed: better score multiplier, 8) Beware the ghost!, 9) 3 star rating unlocks the next level *** GOOD LUCK! ***", 0, new Color(1f, 1f, 0.8784314f, 1f), false);
		// Baseline for the list: the title sits 50 above at y 650, and lines step down by 40, so
		// ten lines run from y 600 to y 240.
		float yPos = 600;
		// The title is drawn at x 240, the list at x 20; both use the 10x17 glyph size and white.
		BitmapText.draw(batch, "INSTRUCTIONS", new Vector2(240, yPos + 50), 0, smallFont, 10, 17, 1, Color.WHITE);
		drawTextLine("* Grab and drag Chainliens on track", yPos);
		drawTextLine("* Attach Chainliens into chains", yPos - 40);
		drawTextLine("* Chain of 5 Chainliens spawns a wall", yPos - 80);
		drawTextLine("* Score by crashing into the wall", yPos - 120);
		drawTextLine("* Identical Chainliens in row: better score", yPos - 160);
		drawTextLine("* Crash more than 2 for bonus items", yPos - 200);
		drawTextLine("* Crash all out at once for a special bonus!", yPos - 240);
		drawTextLine("* Faster crash speed: better score multiplier", yPos - 280);
		drawTextLine("* Beware the ghost!", yPos - 320);
		drawTextLine("* 3 star rating unlocks the next level", yPos - 360);
		// Ends the batch opened by super.render before handleFade, as the academy screen does.
		batch.end();
		
		handleFade();
	}
	
	private void drawTextLine(String text, float yPos) {
		// Text is upper-cased before drawing, so callers may pass mixed case; x is fixed at 20 and
		// only y varies per line.
		BitmapText.draw(batch, text.toUpperCase(), new Vector2(20, yPos), 1, smallFont, 10, 17, 1, Color.WHITE);
	}
	
	@Override 
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK) { // The main app catches the back key press and signals it to the screen.
			// Back returns to the academy screen, the same target as the close button, and the key
			// is still passed on to the base handler.
			fadeInto(new HelpScreenAcademy(game));
		} 
		return super.keyDown(keycode);
	}	
}
