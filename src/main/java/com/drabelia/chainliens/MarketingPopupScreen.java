/*
 * Shows one of seven promotional popups, picked by popupType from 0 to 6. Each type has its own
 * lines of text, an optional image and a platform action for the yes button. The constructor
 * builds the background, the two buttons and the info panel, and loads the image for the type.
 * render draws the text and image each frame and keeps the panel fed with messages. handleAction
 * logs the choice, runs the platform call and fades back. Constructor, render and handleAction all
 * switch on popupType, so a new type needs a case in each of them.
 */
package com.drabelia.chainliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.framework.AudioManager;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.BgrDrawer;
import com.drabelia.framework.BitmapText;
import com.drabelia.framework.Button;
import com.drabelia.framework.EventLog;
import com.drabelia.framework.InfoPanel;
import com.drabelia.framework.UIActionListener;

/**
 * Registers itself as the listener of both buttons, so every button press arrives in handleAction.
 */
public class MarketingPopupScreen extends BaseScreen implements UIActionListener {
	
	/**
	 * The two buttons are compared by reference in handleAction, so these fields must hold the
	 * same instances that were added as components.
	 */
	Button yesButton;
	Button laterButton;
	InfoPanel infoPanel;
	Texture infoTexture;
	/**
	 * Counts how many panel messages have been shown so far; it only grows, and render maps it
	 * onto panelTexts with a modulo.
	 */
	int panelTextNum;
	/**
	 * Expected range is 0 to 6. Any other value loads no image, draws no popup text and makes the
	 * yes button only log and fade back.
	 */
	int popupType;
	/**
	 * A pale yellow: full red and green, with blue at 224/255 ≈ 0.878. It is shared by all popup
	 * text and panel messages.
	 */
	Color lightYellow = new Color(1, 1, 224f/255f, 1);
	/**
	 * Messages cycled through the info panel in this order, wrapping back to the first after the
	 * seventh.
	 */
	String[] panelTexts = {"Thanks for playing!", "We need your help", 
			"Spread the word", "Follow @ExampleStudio on Twitter", 
			"Rate/review in Google play", "Send comments @ExampleStudio", 
			"Send ideas @ExampleStudio"};

	/**
	 * Components are added in this order: background, yes button, later button, then the info
	 * panels. The texture is loaded after them.
	 */
	public MarketingPopupScreen(Chainliens game, int popupType) {
		super(game, false);
		this.popupType = popupType;
		// Added with a second argument of 0, while the info panels below use 10000.
		addGameComponent(new BgrDrawer(this, game.assetManager.get("textures/menuscrollbgr.png", Texture.class),
				new Vector2(0, 80), new Vector2(0, -40)), 0);
		yesButton = new Button(this, game.assetManager.get("textures/buttonyes.png", Texture.class), 
				new Vector2(134, 104), this);
		addGameComponent(yesButton);
		laterButton = new Button(this, game.assetManager.get("textures/buttonmaybelater.png", Texture.class), 
				new Vector2(250, 104), this);
		addGameComponent(laterButton);
		addGameComponent(Chainliens.createInfoPanel(this), 10000);
		// Records which popup type was shown, using the type number as the event value.
		EventLog.getInstance().putAppEvent("system", "screen.marketingpopupmenu", Integer.toString(popupType));

		// Each image is loaded straight from the internal files rather than through the asset
		// manager, so this screen owns it and must free it in dispose.
		switch(popupType) {
		case 0: infoTexture = new Texture(Gdx.files.internal("textures/marketing/popupfirst4stars.png")); break;
		case 1: infoTexture = new Texture(Gdx.files.internal("textures/marketing/popupfirst5stars.png")); break;
		case 2: infoTexture = new Texture(Gdx.files.internal("textures/marketing/popup10games.png")); break;
		case 3: infoTexture = new Texture(Gdx.files.internal("textures/marketing/popup20games.png"));	break;
		case 4: infoTexture = new Texture(Gdx.files.internal("textures/marketing/popup30games.png"));	break;
		case 5: infoTexture = new Texture(Gdx.files.internal("textures/marketing/popup50games.png"));	break;
		// Type 6 has no image, so infoTexture stays null and render skips drawing it.
		case 6: break;
		}

		// Starts the message cycle at the first entry of panelTexts.
		panelTextNum = 0;
		
		// Only this panel is kept in a field, so it is the one render checks and feeds with
		// messages.
		infoPanel = Chainliens.createInfoPanel(this);
		addGameComponent(infoPanel, 10000);
	}

	/**
	 * Plays the click sound for any source, even one that matches neither button; only the two
	 * buttons go on to log and fade.
	 */
	@Override
	public void handleAction(Object source) {
		AudioManager.getInstance().playSound("wheelclick");
		// The yes path logs first, then runs the type's platform action, then fades back. If
		// game.platAPI is null, each case writes a debug log line instead of calling the platform.
		if (source == yesButton) {
			EventLog.getInstance().putAppEvent("user", "action.marketingpopupmenu.yes", Integer.toString(popupType));
			switch(popupType) {
			// Type 0 asks the platform to open the store rating page.
			case 0: if (game.platAPI != null) { game.platAPI.rateInStore(); } else { Gdx.app.debug("ExampleStudio", "Not implemented on this platform: Rate In Store"); } break;
			// Type 1 sends a recommendation message with a store link. The second argument is
			// null.
			case 1: if (game.platAPI != null) { game.platAPI.sendMmsMessage("Chainliens for Android, recommended! http://store.example/apps/details?id=com.example.chainliens", null); } else { Gdx.app.debug("ExampleStudio", "Not implemented on this platform: SMS: Chainliens for Windows Phone, recommended! http://store.example/apps/details?id=com.example.chainliens"); } break;
			// Types 2 and 5 share text through the platform, each with its own title and body.
			case 2: if (game.platAPI != null) { game.platAPI.shareSocialText("Chainliens for Android",  "Chainliens is cool - get it now for your Android! http://store.example/apps/details?id=com.example.chainliens"); } else { Gdx.app.debug("ExampleStudio", "Not implemented on this platform: Social Share: - Chainliens is cool - get it now for your Android!"); } break;
			// Types 3 and 4 open a web page.
			case 3: if (game.platAPI != null) { game.platAPI.openWebPage("http://video.example/watch?v=example"); } else { Gdx.app.debug("ExampleStudio", "Not implemented on this platform: Web: http://video.example/watch?v=example"); } break;
			case 4: if (game.platAPI != null) { game.platAPI.openWebPage("http://social.example/ExampleStudio"); } else { Gdx.app.debug("ExampleStudio", "Not implemented on this platform: Web: http://social.example/ExampleStudio"); } break;
			case 5: if (game.platAPI != null) { game.platAPI.shareSocialText("50 games in Chainliens!",  "Chainliens for Android - how long does it take for you to reach 50 games? http://store.example/apps/details?id=com.example.chainliens"); } else { Gdx.app.debug("ExampleStudio", "Not implemented on this platform: Social Share: 50 games in Chainliens!"); } break;
			// Type 6 has no yes action beyond the log entry and the fade.
			case 6: break;
			}
			// Runs after the switch, so the screen closes whichever action ran, including none.
			fadeIntoSource();
		} else if (source == laterButton) {
			EventLog.getInstance().putAppEvent("user", "action.marketingpopupmenu.later", Integer.toString(popupType));
			// The later path does the same as yes without any platform call.
			fadeIntoSource();
		}
	}

	/**
	 * Draws into the batch after super.render and ends it before handleFade. Any new drawing must
	 * go between those two calls.
	 */
	@Override
	public void render(float delta) {
		super.render(delta);
				
		// Adds a message only while the panel reports free space, so at most one message is added
		// per frame. For example, with panelTextNum 8 the index is 8 % 7 = 1, which gives "We need
		// your help".
		if (infoPanel.freeSpace()) {
			// MathUtils.random(3) returns an int from 0 to 3 inclusive, so this argument varies
			// with each message.
			infoPanel.addText(panelTexts[panelTextNum%panelTexts.length], MathUtils.random(3), 
					lightYellow, false);
			panelTextNum++;
		}
		// Each type draws its lines upper-cased at x = 240, with the same font sheet, scale and
		// colour. Lines step down by 50 pixels, and a 90-pixel gap separates groups of lines, for
		// example 530 to 440.
		switch(popupType) {
		case 0: 
			BitmapText.draw(batch, "Congratulations for your".toUpperCase(), new Vector2(240, 580), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "first 4 star game!".toUpperCase(), new Vector2(240, 530), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "You seem to".toUpperCase(), new Vector2(240, 440), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "like Chainliens.".toUpperCase(), new Vector2(240, 390), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "Would you please".toUpperCase(), new Vector2(240, 340), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "rate/review it in Store?".toUpperCase(), new Vector2(240, 290), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			break;
		case 1: 
			BitmapText.draw(batch, "Congratulations for your".toUpperCase(), new Vector2(240, 580), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "first 5 star game!".toUpperCase(), new Vector2(240, 530), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "You seem to be".toUpperCase(), new Vector2(240, 440), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "a real Chainliens pro!".toUpperCase(), new Vector2(240, 390), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "How about sending".toUpperCase(), new Vector2(240, 340), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "the Chainliens link to".toUpperCase(), new Vector2(240, 290), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "your friend too?".toUpperCase(), new Vector2(240, 240), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			break;
		case 2: 
			BitmapText.draw(batch, "A humble request:".toUpperCase(), new Vector2(240, 580), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "would you help us spread".toUpperCase(), new Vector2(240, 530), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "Chainliens to the world?".toUpperCase(), new Vector2(240, 480), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "A single social media".toUpperCase(), new Vector2(240, 390), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "share from you really".toUpperCase(), new Vector2(240, 340), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "makes a difference".toUpperCase(), new Vector2(240, 290), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "- is that OK?".toUpperCase(), new Vector2(240, 240), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			break;
		case 3: 
			BitmapText.draw(batch, "Thank You".toUpperCase(), new Vector2(240, 580), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "for playing!".toUpperCase(), new Vector2(240, 530), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "Chainliens game music".toUpperCase(), new Vector2(240, 440), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "is now available also".toUpperCase(), new Vector2(240, 390), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "as a music video!".toUpperCase(), new Vector2(240, 340), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "Would you like to".toUpperCase(), new Vector2(240, 290), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "see it in Youtube?".toUpperCase(), new Vector2(240, 240), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			break;
		case 4: 
			BitmapText.draw(batch, "30 games already..".toUpperCase(), new Vector2(240, 580), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "that's a lot!".toUpperCase(), new Vector2(240, 530), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "We would love to".toUpperCase(), new Vector2(240, 440), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "hear from you:".toUpperCase(), new Vector2(240, 390), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "want to check us out".toUpperCase(), new Vector2(240, 340), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "@ExampleStudio on Twitter?".toUpperCase(), new Vector2(240, 290), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			break;
		case 5: 
			BitmapText.draw(batch, "50 games!!".toUpperCase(), new Vector2(240, 580), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "That's huge!".toUpperCase(), new Vector2(240, 530), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "Would you like to".toUpperCase(), new Vector2(240, 440), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "share your achievement".toUpperCase(), new Vector2(240, 390), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "in social media?".toUpperCase(), new Vector2(240, 340), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			break;
		// Type 6 is text only; its lines are the only popup content, since no image was loaded for
		// it.
		case 6: 
			BitmapText.draw(batch, "Thank you so much:".toUpperCase(), new Vector2(240, 580), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "You were one of the first".toUpperCase(), new Vector2(240, 530), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "Chainliens players in".toUpperCase(), new Vector2(240, 480), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "the whole world!".toUpperCase(), new Vector2(240, 430), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "Would you help us and".toUpperCase(), new Vector2(240, 340), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "share this in your".toUpperCase(), new Vector2(240, 290), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			BitmapText.draw(batch, "favorite social media?".toUpperCase(), new Vector2(240, 240), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, lightYellow);
			break;
		}
		
		// popup type 6 has no image
		if (infoTexture != null) {
			// Drawn after the text, at x 0 and y 80, so where they overlap the image covers the
			// text.
			batch.draw(infoTexture, 0, 80);
		}
		// Ends the batch used by the drawing above before the fade step runs.
		batch.end();

		super.handleFade();
	}

	/**
	 * Back acts like the later button but writes no log entry and plays no sound.
	 */
	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Input.Keys.BACK) {
			fadeIntoSource();
		}
		// The key is still passed on to the base screen after the fade starts.
		return super.keyDown(keycode);
	}

	/**
	 * Only infoTexture is freed here; the textures taken from the asset manager are left to it.
	 */
	@Override
	public void dispose() {
		super.dispose();
		// The null check covers type 6 and any type outside 0 to 6, which load no image.
		if (infoTexture != null) {
			infoTexture.dispose();
		}
	}
}
