/*
 * Builds and runs the game's main menu, where the player can start play, open help, rate or share
 * the game, toggle sound effects and music, or quit. The constructor first restores the saved
 * audio flags, then adds the background, the menu art, the buttons, a scrolling credits line and
 * an info panel as layered components, and starts the menu music. Each button reports clicks back
 * through handleAction, which identifies the button by reference. The two toggles write their new
 * state to the "settings" preferences so that the next launch starts with them. Each frame, render
 * feeds the next tip sentence into the info panel whenever it has room, cycling through the list
 * without end.
 */
package com.drabelia.chainliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.framework.AnimatedTexture;
import com.drabelia.framework.AudioManager;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.BgrDrawer;
import com.drabelia.framework.BooleanButton;
import com.drabelia.framework.Button;
import com.drabelia.framework.EventLog;
import com.drabelia.framework.InfoPanel;
import com.drabelia.framework.Sprite2D;
import com.drabelia.framework.TextScrollerComponent;
import com.drabelia.framework.UIActionListener;

// The main menu screen for Chainliens. Implements UIActionListener to receive value change events from components
public class MainMenuScreen extends BaseScreen implements UIActionListener {
	
	boolean isExiting = false;

	// true: sound effects enabled, true: music on 
	boolean soundsOn = true, musicOn = true;

	// main components
	Sprite2D menuGraphics;
	Button playButton;
	BooleanButton sfxButton, musicButton;
	Button helpButton, rateButton, shareButton, exitButton;

	/**
	 * Shown one sentence at a time in order; after the last one the sequence wraps back to the
	 * first.
	 */
	String[] panelTexts = {"Welcome to Chainliens!", "Creatures born to generate mutant crash energy for their dear home planet.", "Help Chainliens", "to generate as much energy", "as mutantly possible!", "Grab a Chainlien on track", "Collect others in order", "Crash 'em, do it faster!", "Just beware", "those energy hating ghosts", "they'll eat your score out!", "But things are about to change. The young generation knows there's something better for them: the ultimate energy source, something described in the ancient maps discovered near the \"Forest\" area. Somewhere deep in the darkest corners of the now forgotten parts of the planet, there's an energy source powerful enough to free Chainliens forever.", "Join the adventure", "Chainliens need you now!", "**** Good luck! ****"};
	
	/**
	 * Indexed with the same position as panelTexts and wrapped by panelTexts.length, so the two
	 * arrays must stay the same length (both hold 15 entries).
	 */
	int[] panelEffects = {1,0,1,1,2,3,3,3,1,1,2,0,1,1,0}; // text write effect for each sentence, respectively
							
	/**
	 * Counts sentences already handed to the panel; only its value modulo the text count picks the
	 * next sentence.
	 */
	int panelTextNum;
	
	// The panel for info texts
	InfoPanel infoPanel;
	
	// constructor
	public MainMenuScreen(final Chainliens gam) {
		super(gam, false);
		
		EventLog.getInstance().putAppEvent("system", "screen.mainmenu");
		
		// Must run before the toggle buttons are created, since they take soundsOn and musicOn as
		// their starting state.
		loadMenuSettings();

		// the page background and full graphics to overlap it
		addGameComponent(new BgrDrawer(this, gam.assetManager.get("textures/menuscrollbgr.png", Texture.class), new Vector2(0, 80), new Vector2(0, -40)), 0);
		
		// The menu art sits on the default layer, above the scrolling background added on layer 0.
		menuGraphics = new Sprite2D(this, new AnimatedTexture(true, gam.assetManager.get("textures/menubgr.png", Texture.class), Vector2.Zero, 0, 1, 1, 1), new Vector2(0, 80), 0, Vector2.Zero);
		addGameComponent(menuGraphics);
		
	    playButton = new Button(this, gam.assetManager.get("textures/buttonplay.png", Texture.class), new Vector2(143,558), this);
	    addGameComponent(playButton);

	    sfxButton = new BooleanButton(this, soundsOn, gam.assetManager.get("textures/buttonsfxon.png", Texture.class), gam.assetManager.get("textures/buttonsfxoff.png", Texture.class), new Vector2(195,233), this);
		addGameComponent(sfxButton);
		// Pushes the restored flag to the shared audio manager so the stored setting takes effect
		// before any sound plays.
		AudioManager.getInstance().soundsEnabled(soundsOn);
		
		musicButton = new BooleanButton(this, musicOn, gam.assetManager.get("textures/buttonmusicon.png", Texture.class), gam.assetManager.get("textures/buttonmusicoff.png", Texture.class), new Vector2(230,353), this);
		addGameComponent(musicButton);
		AudioManager.getInstance().musicEnabled(musicOn);
		
		helpButton = new Button(this, gam.assetManager.get("textures/buttonhelp.png", Texture.class), new Vector2(26,510), this);
	    addGameComponent(helpButton);

	    rateButton = new Button(this, gam.assetManager.get("textures/buttonrate.png", Texture.class), new Vector2(246,483), this);
	    addGameComponent(rateButton);

	    shareButton = new Button(this, gam.assetManager.get("textures/buttonshare.png", Texture.class), new Vector2(257,127), this);
	    addGameComponent(shareButton);

	    exitButton = new Button(this, gam.assetManager.get("textures/buttonexit.png", Texture.class), new Vector2(376,139), this);
	    addGameComponent(exitButton);
	    
		// add the scrolling text
		addGameComponent(new TextScrollerComponent(this, "Chainliens version " + Chainliens.versionNumber + " - Technical support: support@examplestudio.example - (c) 2014 Examplestudio - Follow us @Examplestudio on Twitter, tweet us requests and feedback - Thank you for your interest!", 82, true, gam.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.8f, new Color(0x5bbeffff)), 1);
		
		// Starts the tip cycle at the welcome sentence each time the menu is opened.
		panelTextNum = 0;
		
		// add the info panel
		infoPanel = Chainliens.createInfoPanel(this);
		// Layer 10000 keeps the panel drawn above every other menu component.
		addGameComponent(infoPanel, 10000);		
		
		// start main menu music
	    AudioManager.getInstance().playMusic("menumusic", true, false);
	}


	
	// implement UIActionListener to receive user event callbacks
	@Override
	public void handleAction(Object source) {
		// if the user clicked on playbutton, jump to level selection screen
		if(source == playButton) {
			EventLog.getInstance().putAppEvent("user", "action.mainmenu.play");
		    AudioManager.getInstance().playSound("wheelclick");

		    // Resets the game's starting values before the level selection screen is created, so
		    // it opens on a fresh run.
		    Chainliens.setGameStartValues();
		    
			fadeInto(new LevelSelectScreen(game, 1));
		}
		// if the user clicked on helpbutton, jump to help screen
		else if(source == helpButton) {
			EventLog.getInstance().putAppEvent("user", "action.mainmenu.help");
		    AudioManager.getInstance().playSound("wheelclick");

		    fadeInto(new HelpScreenAcademy(game));
		}
		// if the user clicked on ratebutton, implement rating at the store
		else if(source == rateButton) {
			EventLog.getInstance().putAppEvent("user", "action.mainmenu.rate");
		    AudioManager.getInstance().playSound("wheelclick");
		    
		    // platAPI is absent on platforms with no store hook; there the click only writes a
		    // debug log line.
		    if(game.platAPI != null) {
		    	game.platAPI.rateInStore();
		    }
		    else {
		    	Gdx.app.debug("Examplestudio", "Not implemented on this platform: Rate In Store");
		    }
		}	
		// if user just changed sound effects setting
		else if(source == sfxButton) {
			// The button has already flipped its value by the time it calls back, so the field is
			// read from it rather than toggled here.
			soundsOn = sfxButton.getValue();
			AudioManager.getInstance().soundsEnabled(soundsOn);
			// Save setting for next game start
			saveMenuSettings();
			if(soundsOn) {
				EventLog.getInstance().putAppEvent("user", "action.mainmenu.soundon");
			}
			else {
				EventLog.getInstance().putAppEvent("user", "action.mainmenu.soundoff");
			}
		    // Played after the new setting is applied, so the click follows the state the player
		    // just chose.
		    AudioManager.getInstance().playSound("wheelclick");

		}
		// if user just changed music setting
		else if(source == musicButton) {
			musicOn = musicButton.getValue();
			AudioManager.getInstance().musicEnabled(musicOn);
			// Save setting for next game start
			saveMenuSettings();
			if(musicOn) {
			    // Requests the menu track again after music is enabled, so the music resumes as
			    // soon as it is switched back on.
			    AudioManager.getInstance().playMusic("menumusic", true, true);

				EventLog.getInstance().putAppEvent("user", "action.mainmenu.musicon");
			}
			else {
				EventLog.getInstance().putAppEvent("user", "action.mainmenu.musicoff");
			}
		    AudioManager.getInstance().playSound("wheelclick");
		}
		// user clicked on the social share button
		else if(source == shareButton) {
			EventLog.getInstance().putAppEvent("user", "action.mainmenu.share");
		    AudioManager.getInstance().playSound("wheelclick");
		    if(game.platAPI != null) {
		    	game.platAPI.shareSocialText("Chainliens for Android", "http://play.google.com/store/apps/details?id=com.examplestudio.chainliens");
		    }
		    else {
		    	Gdx.app.debug("Examplestudio", "Not implemented on this platform: Social Share: - Chainliens is cool - get it now for your Android!");
		    }
		}
		// user clicked on exit button
		else if(source == exitButton) {
			EventLog.getInstance().putAppEvent("user", "action.mainmenu.exit");
		    AudioManager.getInstance().playSound("wheelclick");
		    AudioManager.getInstance().stopMusic();
		    // Music is stopped first so it doesn't keep playing while the application shuts down.
		    Gdx.app.exit();
		}
	}
	
	public void saveMenuSettings() {
		// Writes to the same "settings" store that loadMenuSettings reads at startup.
		Preferences settings = Gdx.app.getPreferences("settings");

		settings.putBoolean("soundson", soundsOn);
		settings.putBoolean("musicon", musicOn);

		// Without flush the put calls may not be saved, and the choice would be lost on the next
		// launch.
		settings.flush();
	}
	
	public void loadMenuSettings() {
		Preferences settings = Gdx.app.getPreferences("settings");

		// load sounds
		if(!settings.contains("soundson")) {
			// A missing key defaults to on and is saved right away, so later launches find it
			// stored and read it back directly.
			settings.putBoolean("soundson", true);
			settings.flush();
		}
		soundsOn = settings.getBoolean("soundson");

		if(!settings.contains("musicon")) {
			settings.putBoolean("musicon", true);
			settings.flush();
		}
		musicOn = settings.getBoolean("musicon");
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);

		// show the next panel text in turn whenever the panel has room
		if(infoPanel.freeSpace()) {
			// Example: when panelTextNum is 16 the index is 16 % 15 = 1, giving the second
			// sentence with effect 0; every tip uses the same pale yellow colour.
			infoPanel.addText(panelTexts[panelTextNum%panelTexts.length],panelEffects[panelTextNum%panelTexts.length], new Color(1.0f,1.0f,0.8784314f,1.0f), false);
			panelTextNum++;
		}
		
		// Ends the sprite batch the base render drew into, before the fade overlay is handled.
		batch.end(); // end drawing game stuff

		// update fade overlay
		handleFade();
	}
	
	@Override
	public boolean keyDown(int keycode) {
		// press back button on Android to exit
		if(keycode == Keys.BACK) {
			AudioManager.getInstance().stopMusic();
			Gdx.app.exit();
		}
		// Still passed to the base screen afterwards, so its own key handling runs for every key,
		// Back included.
		return super.keyDown(keycode);
	}

}
