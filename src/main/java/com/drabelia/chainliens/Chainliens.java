/*
 * Boots the game and holds its shared state. create() sets the log level, loads the splash
 * textures at once and queues every other texture, sound and music track on one AssetManager. It
 * then starts the event log, audio, statistics and score singletons and shows the splash screen.
 * Each render() frame advances the queued loading; once it completes, it asks the splash screen to
 * open the main menu, then hands the frame to the active screen. Static score and level fields,
 * with their accessors, carry game progress between screens, and createInfoPanel builds the
 * standard panel from textures that must already be loaded.
 */
package com.drabelia.chainliens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.framework.AudioManager;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.EventLog;
import com.drabelia.framework.InfoPanel;
import com.drabelia.framework.PlatformAPI;
import com.drabelia.framework.ScoreManager;
import com.drabelia.framework.StatisticsManager;

/**
 * Game subclass whose create, render and dispose are driven by the libGDX application loop;
 * screens reach it through their game field.
 */
public class Chainliens extends Game {
	static boolean testMode = false;
	
	/**
	 * Created in create(), so it is null before then; screens fetch every texture, sound and music
	 * track through it by path.
	 */
	public AssetManager assetManager;
	public static String versionNumber = "1.6.0";

	/**
	 * Built in create() with scale 3 and a green colour, and released in dispose().
	 */
	BitmapFont font;
	SplashScreen splashScreen;
	Texture splashTexture;
	/**
	 * Linear min and mag filtering, shared by every texture load here and by loadImage.
	 */
	TextureLoader.TextureParameter textParam;
	/**
	 * True only while background loading runs; render() clears it the first time update() reports
	 * completion, so openMainMenu is called exactly once.
	 */
	boolean splashVisible;
	/**
	 * Platform-specific services supplied by the launcher through the constructor.
	 */
	public PlatformAPI platAPI;
	/**
	 * Read only in create(): true enables debug logging, false turns logging off entirely.
	 */
	static boolean debugMode = false;
	/**
	 * Static, so score and level are shared process-wide rather than per Game instance; both start
	 * at 0 until setGameStartValues sets level to 1.
	 */
	static int score;
	static int level;
	
	public Chainliens(PlatformAPI platformAPIimpl) {
        this.platAPI = platformAPIimpl;
    }
	
	@Override
	public void create() {
		if (debugMode) {
			Gdx.app.setLogLevel(Application.LOG_DEBUG);
		}
		else {
			Gdx.app.setLogLevel(Application.LOG_NONE);
		}
		Gdx.app.log("Drabelia", "Chainliens starting");
		font = new BitmapFont();
		font.getData().setScale(3f);
		font.setColor(0, 1, 0, 1);
		assetManager = new AssetManager();
		textParam = new TextureLoader.TextureParameter();
		textParam.minFilter = Texture.TextureFilter.Linear;
		textParam.magFilter = Texture.TextureFilter.Linear;
		// Must run before any getInstance() call, including those in screen constructors created
		// below.
		EventLog.Initialize();
		EventLog.getInstance().putAppEvent("system", "screen.game");
		EventLog.getInstance().putAppEvent("system", "screen.mainmenu");
		EventLog.getInstance().putAppEvent("system", "screen.pause");
		// Splash assets are loaded synchronously, the rest in the background
		assetManager.load("textures/splash.png", Texture.class, textParam);
		assetManager.load("textures/progress.png", Texture.class, textParam);
		// Blocks until the splash and progress textures are ready so the splash screen can draw
		// them on its first frame; everything queued after this line loads only through update()
		// calls in render().
		assetManager.finishLoading();
		assetManager.load("textures/chainlien0.png", Texture.class, textParam);
		assetManager.load("textures/chainlien1.png", Texture.class, textParam);
		assetManager.load("textures/chainlien2.png", Texture.class, textParam);
		assetManager.load("textures/destroyer.png", Texture.class, textParam);
		assetManager.load("textures/trackpad0.png", Texture.class, textParam);
		assetManager.load("textures/trackpad1.png", Texture.class, textParam);
		assetManager.load("textures/trackpad2.png", Texture.class, textParam);
		assetManager.load("textures/wall0animated.png", Texture.class, textParam);
		assetManager.load("textures/wall1animated.png", Texture.class, textParam);
		assetManager.load("textures/wall2animated.png", Texture.class, textParam);
		assetManager.load("textures/dragcircle.png", Texture.class, textParam);
		assetManager.load("textures/fontwhite24x40.png", Texture.class, textParam); 
		assetManager.load("textures/fontwhite10x17.png", Texture.class, textParam);
		assetManager.load("textures/fontwhiteblackbgr10x17.png", Texture.class, textParam);
		assetManager.load("textures/numbers.png", Texture.class, textParam);
		assetManager.load("textures/bonusparticle.png", Texture.class, textParam);
		assetManager.load("textures/menubgr.png", Texture.class, textParam);
		assetManager.load("textures/menuscrollbgr.png", Texture.class, textParam);
		assetManager.load("textures/academy1.png", Texture.class, textParam);
		assetManager.load("textures/menubgrlogoonly.png", Texture.class, textParam);
		assetManager.load("textures/ratingstarsheet.png", Texture.class, textParam);
		assetManager.load("textures/stargray.png", Texture.class, textParam);
		assetManager.load("textures/buttonplay.png", Texture.class, textParam);
		assetManager.load("textures/buttonsfxon.png", Texture.class, textParam);
		assetManager.load("textures/buttonsfxoff.png", Texture.class, textParam);
		assetManager.load("textures/buttonmusicon.png", Texture.class, textParam);
		assetManager.load("textures/buttonmusicoff.png", Texture.class, textParam);
		assetManager.load("textures/buttonhelp.png", Texture.class, textParam);
		assetManager.load("textures/buttonrate.png", Texture.class, textParam);
		assetManager.load("textures/buttonshare.png", Texture.class, textParam);
		assetManager.load("textures/buttonexit.png", Texture.class, textParam);
		assetManager.load("textures/buttonmore.png", Texture.class, textParam);
		assetManager.load("textures/buttonclose.png", Texture.class, textParam);
		assetManager.load("textures/buttonclose2.png", Texture.class, textParam);
		assetManager.load("textures/buttonretry.png", Texture.class, textParam);
		assetManager.load("textures/buttonyes.png", Texture.class, textParam);
		assetManager.load("textures/buttonmaybelater.png", Texture.class, textParam);
		assetManager.load("textures/buttonresume.png", Texture.class, textParam);
		assetManager.load("textures/bonus50.png", Texture.class, textParam);
		assetManager.load("textures/bonus100.png", Texture.class, textParam);
		assetManager.load("textures/bonus200.png", Texture.class, textParam);
		assetManager.load("textures/bonus300.png", Texture.class, textParam);
		assetManager.load("textures/bonus400.png", Texture.class, textParam);
		assetManager.load("textures/bonus500.png", Texture.class, textParam);
		assetManager.load("textures/bonus600.png", Texture.class, textParam);
		assetManager.load("textures/bonus700.png", Texture.class, textParam);
		assetManager.load("textures/bonus800.png", Texture.class, textParam);
		assetManager.load("textures/bonus900.png", Texture.class, textParam);
		assetManager.load("textures/alertdestroyer.png", Texture.class, textParam);
		assetManager.load("textures/destroy0.png", Texture.class, textParam);
		assetManager.load("textures/destroy1.png", Texture.class, textParam);
		assetManager.load("textures/destroy2.png", Texture.class, textParam);
		assetManager.load("textures/gameover.png", Texture.class, textParam);
		assetManager.load("textures/pausedtext.png", Texture.class, textParam);
		assetManager.load("textures/staranimscore.png", Texture.class, textParam);
		assetManager.load("textures/staranimspeed.png", Texture.class, textParam);
		assetManager.load("textures/staranimlength.png", Texture.class, textParam);
		assetManager.load("textures/blank.png", Texture.class, textParam);
		assetManager.load("textures/maps/levelselector.png", Texture.class, textParam);
		assetManager.load("textures/maps/levelselectorplay.png", Texture.class, textParam);
		assetManager.load("textures/maps/levelselectorcancel.png", Texture.class, textParam);
		assetManager.load("textures/levelselectgraybgr.png", Texture.class, textParam);
		assetManager.load("textures/levelselectlevelframe.png", Texture.class, textParam);
		assetManager.load("textures/infopanelbgr.png", Texture.class, textParam);	
		assetManager.load("textures/infopaneloverlay.png", Texture.class, textParam);
		assetManager.load("sounds/applause.wav", Sound.class);
		assetManager.load("sounds/boathorn.wav", Sound.class);
		assetManager.load("sounds/cannon.wav", Sound.class);
		assetManager.load("sounds/explosion.wav", Sound.class);
		assetManager.load("sounds/magicwand.wav", Sound.class);
		assetManager.load("sounds/reload.wav", Sound.class);
		assetManager.load("sounds/spherebreak.wav", Sound.class);
		assetManager.load("sounds/splash.wav", Sound.class);
		assetManager.load("sounds/timeralarm.wav", Sound.class);
		assetManager.load("sounds/blob.wav", Sound.class);
		assetManager.load("sounds/blobechoed.wav", Sound.class);
		assetManager.load("sounds/blobechoed2.wav", Sound.class);
		assetManager.load("sounds/blobechoed3.wav", Sound.class);
		assetManager.load("sounds/blobechoed4.wav", Sound.class);
		assetManager.load("sounds/blobechoed5.wav", Sound.class);
		assetManager.load("sounds/fail.wav", Sound.class);
		assetManager.load("sounds/trackclick.wav", Sound.class);
		assetManager.load("sounds/trackclickmetal.wav", Sound.class);
		assetManager.load("sounds/trackclickstone.wav", Sound.class);
		assetManager.load("sounds/scream.wav", Sound.class);
		assetManager.load("sounds/wheelclick.wav", Sound.class);
		assetManager.load("sounds/zoom.wav", Sound.class);
		assetManager.load("sounds/menumusic.mp3", Music.class);
		assetManager.load("sounds/music.mp3", Music.class);
		assetManager.load("sounds/gameovermusic.mp3", Music.class);
		// These run after the assets are queued but before they finish loading; the statistics and
		// score managers are sized by the highest level number from LevelData.
		LevelBgrBuilder.initialize();
		AudioManager.initialize(this);
		StatisticsManager.Initialize(LevelData.getMaxLevel());
		ScoreManager.Initialize(LevelData.getMaxLevel());
		
		// Keeps the Android back key from closing the app, so it reaches each screen's keyDown
		// instead.
		Gdx.input.setCatchBackKey(true);
		splashVisible = true;
		splashScreen = new SplashScreen(this);
		// The splash screen is set last, once assetManager and the managers above exist, because
		// it takes this game object.
		this.setScreen(splashScreen);
	}

	@Override
	public void render() {
		if (splashVisible) {
			// update() loads part of the queue per call and returns true once nothing is pending;
			// the flag is cleared before opening the menu so later frames skip this block.
			if (this.assetManager.update()) {
				splashVisible = false;
				this.splashScreen.openMainMenu();
			}
		}		
		// Runs every frame, during and after the splash, and renders whichever screen is current.
		super.render();
	}
	
	@Override
	public void dispose() {
		// Disposing the AssetManager also releases every asset it loaded, so no screen may use its
		// textures afterwards.
		font.dispose();
		assetManager.dispose();
	}
	
	/**
	 * Loads synchronously: finishLoading blocks until every queued asset is done, including any
	 * still pending from create(), then returns the texture; calling it again for the same path
	 * returns the already loaded one.
	 */
	public Texture loadImage(String imageName) {
		assetManager.load(imageName, Texture.class, textParam);
		assetManager.finishLoading();
		return assetManager.get(imageName, Texture.class);
	}
	
	/** Reset score and level to their start values. */
	public static void setGameStartValues() { 
		setScore(0); 
		setLevel(1);
	} 
	
	/** Return current level. */
	public static int getLevel() { return level; }
	
	/** Set level value. */
	public static void setLevel(int lev) { 
		level = lev;
	}
	
	/** Increase current level. */
	public static void incLevel() { level++; }
	
	/** Return current score. */
	public static int getScore() { return score; }
	
	/** Set score value. */
	public static void setScore(int value) { score = value;	}
	
	/** Modify score with a delta value (never drops below zero). */
	public static void changeScore(int diff) { 
		// The delta may be negative; the result is clamped at zero, e.g. score 30 with diff -50
		// gives -20, which becomes 0.
		score += diff; 
		if (score < 0) score = 0;
	}

	/** @return default settings info panel */
	public static InfoPanel createInfoPanel(BaseScreen screen) {
		// Requires the 24x40 font, panel background and overlay textures to be loaded already,
		// since AssetManager.get throws for assets that are not loaded; the 24 and 40 arguments
		// match the glyph size in the font file name, and the panel sits at the origin.
		InfoPanel infoPanel = new InfoPanel(screen, new Vector2(0, 0), screen.game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 
				24, 40, 0.7f, screen.game.assetManager.get("textures/infopanelbgr.png", Texture.class), screen.game.assetManager.get("textures/infopaneloverlay.png", Texture.class));
		return infoPanel;
	}
}
