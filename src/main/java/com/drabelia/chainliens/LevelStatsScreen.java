/*
 * Shows the results at the end of a level: score, two streak values, a 0–5 star rating and, when
 * earned, a level-unlock notice, each revealed at its own time. The constructor submits the stats
 * to ScoreManager and uses the returned evaluation to choose headings. It then queues timed
 * entries into parallel arrays of text, numbers, star textures, fireworks and sounds, each with a
 * delay in seconds. render advances screenTime and draws or fires each entry once its delay has
 * passed. handleAction routes the buttons to the main menu, a replay, the next level or a share
 * request, and after 3.5 seconds at most one popup screen may be chained in.
 */
package com.drabelia.chainliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.drabelia.framework.AnimatedTexture;
import com.drabelia.framework.AudioManager;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.BgrDrawer;
import com.drabelia.framework.BitmapNumber;
import com.drabelia.framework.BitmapText;
import com.drabelia.framework.Button;
import com.drabelia.framework.EventLog;
import com.drabelia.framework.Fireworks;
import com.drabelia.framework.InfoPanel;
import com.drabelia.framework.ScoreManager;
import com.drabelia.framework.Sprite2D;
import com.drabelia.framework.StatisticsManager;
import com.drabelia.framework.UIActionListener;

public class LevelStatsScreen extends BaseScreen implements UIActionListener {
    
    /**
     * Each group of arrays is parallel: index i in the list, position, color and delay arrays of a
     * group describes one entry, and the add helpers below append to every array of a group
     * together.
     */
    Array<String> bitmapTextList = new Array<String>();
    Array<Vector2> bitmapTextPositions = new Array<Vector2>();
    Array<Color> bitmapTextColors = new Array<Color>();
    Array<Float> bitmapTextDelays = new Array<Float>();
    Array<Integer> bitmapnumList = new Array<Integer>();
    Array<Vector2> bitmapnumPositions = new Array<Vector2>();
    Array<Float> bitmapnumDelays = new Array<Float>();
    Array<AnimatedTexture> textureList = new Array<AnimatedTexture>();
    Array<Vector2> texturePositions = new Array<Vector2>();
    Array<Float> textureDelays = new Array<Float>();
    Array<AnimatedTexture> overlaytextureList = new Array<AnimatedTexture>();
    Array<Vector2> overlaytexturePositions = new Array<Vector2>();
    Array<Float> overlaytextureDelays = new Array<Float>();
    Array<Fireworks> fireworksList = new Array<Fireworks>();
    Array<Float> fireworksDelays = new Array<Float>();
    Array<String> soundList = new Array<String>();
    Array<Float> soundDelays = new Array<Float>();
    
    Rectangle []			touchAreas = new Rectangle[] {
		new Rectangle(76,600,96,96),
		new Rectangle(192,600,96,96),
		new Rectangle(308,600,96,96),
	};
	Color greenParticleColor = new Color(0xd3ff74ff); 
	Color yellowParticleColor = new Color(0xffffc4ff); 
	
	/**
	 * Indexed by the star rating 0–5 through panelTextNum, so ratings 0 and 1 show the same
	 * message.
	 */
	String[] panelTexts = new String[] {"Please check out help for gameplay info, and try again!", 
										"Please check out help for gameplay info, and try again!", 
										"Try again, you can do so much better!", 
										"That's very nice!", 
										"Excellent play indeed!",
										"You're perfect, amazing!"
										};
	/**
	 * A new int array holds zeros, so every message gets effect 0; sizing it from panelTexts keeps
	 * the same index valid for both arrays.
	 */
	int []panelEffects = new int[panelTexts.length];
	
	int lastLevel;
	float lastDifficulty;
	int lastScore;
	int lastStreak1, lastStreak2;
	int lastPlaytime;
	boolean retryEnabled;
	
	BitmapNumber bitmapNumberDrawer;
	ScoreManager.StatsEvaluation statsEval;
	
	float screenTime;
	float pauseAlpha;
	
	Texture bigFont, numberFont;
	Color shadowColor, textColor, textColor2;
	int panelTextNum;
	
	Button closeButton, retryButton, shareButton;
	boolean marketingPopupShown;
	float marketingPopupShowTime;
	InfoPanel infoPanel;
	Button playButton;
	
	public LevelStatsScreen(Chainliens gam, int level, float difficulty, int score, int streak1, int streak2, int stars, int playtime) {
		super(gam, false);

		lastLevel = level;
		lastDifficulty = difficulty;
		lastScore = score;
		lastStreak1 = streak1;
		lastStreak2 = streak2;
		lastPlaytime = playtime;
		retryEnabled = true;
		
		bitmapNumberDrawer = new BitmapNumber();
		
		// The evaluation must exist before the layout below, because its flags pick each heading
		// (record text or plain text), the star count and whether a level is unlocked.
		statsEval = ScoreManager.getInstance().submitStats(level, playtime, score, streak1, streak2, stars);
		
		screenTime = 0;
		
		EventLog.getInstance().putAppEvent("system", "screen.levelstats");
		
		pauseAlpha = 0;
				
		bigFont = gam.assetManager.get("textures/fontwhite24x40.png", Texture.class);
		numberFont = gam.assetManager.get("textures/numbers.png", Texture.class);
		shadowColor = Color.BLACK;
		textColor = Color.WHITE;
		textColor2 = Color.YELLOW;
		
		
		BgrDrawer bgrObj = new BgrDrawer(this, 
				gam.assetManager.get("textures/menuscrollbgr.png", Texture.class), 
				new Vector2(0,80), new Vector2(0, -40f));
		// Background is registered with order value 0 and scrolls with the given velocity vector.
		addGameComponent(bgrObj, 0);
		
		Sprite2D menuGraphics = new Sprite2D(this, 
				new AnimatedTexture(true, gam.assetManager.get("textures/menubgrlogoonly.png", Texture.class), Vector2.Zero, 0, 1, 1, 1),
				new Vector2(0, 80),
				0, Vector2.Zero);
		addGameComponent(menuGraphics);
		
		String text = "** LEVEL "+lastLevel+" RESULTS **";
		// Rows are revealed top to bottom at 0, 0.4, 0.8 and 1.2 seconds, with y falling by about
		// 80 per row; each value's fireworks and cannon sound follow later, at 1.8, 2.1 and 2.5
		// seconds.
		addBitmapString(0f, text, new Vector2(240,630), textColor);
		
		if (statsEval.newHighScore) text = "NEW HIGH SCORE!";
		else text = "SCORE";
		addBitmapString(0f, text, new Vector2(240,580), textColor);
		addNumber(0f, lastScore, new Vector2(240,545));
		addSound(0f, "blob");
		addFireworks(1.8f, greenParticleColor, new Vector2(240,545));
		addSound(1.8f, "cannon");
		

		if (statsEval.newMaxStreak1) text = "BEST SPEED MULTIPLIER EVER!";
		else text = "MAX SPEED MULTIPLIER";
		addBitmapString(0.4f, text, new Vector2(240,500), textColor);
		addNumber(0.4f, lastStreak1, new Vector2(240,465));
		addSound(0.4f, "blob");
		addFireworks(2.1f, greenParticleColor, new Vector2(240,465));
		addSound(2.1f, "cannon");
		
		if (statsEval.newMaxStreak2) text = "BEST REMOVAL LENGTH EVER!";
		else text = "MAX REMOVAL LENGTH";
		addBitmapString(0.8f, text, new Vector2(240,420), textColor);
		addNumber(0.8f, lastStreak2, new Vector2(240,385));
		addSound(0.8f, "blobechoed");
		addFireworks(2.5f, greenParticleColor, new Vector2(240,385));
		addSound(2.5f, "cannon");
		
		if (statsEval.recordTotalRating) text = "NEW TOTAL RATING RECORD!";
		else text = "TOTAL RATING";
		addBitmapString(1.2f, text, new Vector2(240,340), textColor);
		addSound(1.2f, "blob");
		// Five stars spaced 28 apart start at x 184 and end at 184+4*28 = 296, centred on 240;
		// with rating 3, gold stars sit at 184, 212 and 240 and gray ones at 268 and 296.
		int starX = 184;
		
		int rating = statsEval.totalRating;
		EventLog.getInstance().putAppEvent("system", "session."+Integer.toString(statsEval.totalRating)+"stars", Integer.toString(lastLevel));
		
		// Debug mode forces five displayed stars and the top panel message, while the event log
		// above and the unlock test below still use the real totalRating.
		if (Chainliens.debugMode) rating = 5;
		panelTextNum = rating;
		
		int j;
		for (j=0; j<rating; j++) {
			textureList.add(new AnimatedTexture(true, game.assetManager.get("textures/ratingstarsheet.png", Texture.class), 
					new Vector2(16,16), 0, 1, 32, 32));
			texturePositions.add(new Vector2(starX, 300));
			textureDelays.add(1.2f);
			// Fireworks for the stars are staggered by 0.15 s each, so star j=2 bursts at 2.8+0.3
			// = 3.1 s.
			addFireworks(2.8f+j*0.15f, yellowParticleColor, new Vector2(starX, 300));
			addSound(2.8f+j*0.15f, "cannon");
			starX+=28;
		}
		// Fills the remaining slots with gray stars; a rating above 5 makes the bound negative,
		// and then no gray star is added.
		for (j=0; j<5-rating; j++) {
			textureList.add(new AnimatedTexture(true, game.assetManager.get("textures/stargray.png", Texture.class),
					new Vector2(16,16), 0, 1, 1, 1));
			texturePositions.add(new Vector2(starX, 300));
			textureDelays.add(1.2f);
			starX+=28;
		}
		// Applause plays only for a rating of 3 stars or more.
		if (statsEval.totalRating>2) {
			addSound(1.2f, "applause");
		}
		addSound(1.6f, "blob");
		
		// An unlock needs a new rating record of at least 3 stars on a level below the maximum; it
		// then disables retry, so a Play button for the next level takes the retry slot.
		if (statsEval.recordTotalRating && statsEval.totalRating>2 && lastLevel < LevelData.getMaxLevel()) {
			EventLog.getInstance().putAppEvent("system", "session.unlock", Integer.toString(lastLevel));
			text = "LEVEL "+(lastLevel+1)+" UNLOCKED!";
			addBitmapString(1.6f, text, new Vector2(240,240), textColor2);
			addSound(1.6f, "applause");			
			retryEnabled = false;
		}

		// The three buttons share one row at x 76, 192 and 308, and this screen is their action
		// listener.
		closeButton = new Button(this, gam.assetManager.get("textures/buttonclose2.png", Texture.class), new Vector2(76,104), this);
		addGameComponent(closeButton);

		if (retryEnabled) {
			retryButton = new Button(this, gam.assetManager.get("textures/buttonretry.png", Texture.class), new Vector2(192,104), this);
			addGameComponent(retryButton);
		} else {
			playButton = new Button(this, gam.assetManager.get("textures/buttonplay.png", Texture.class), new Vector2(192,104), this);
			addGameComponent(playButton);
		}
		shareButton = new Button(this, gam.assetManager.get("textures/buttonshare.png", Texture.class), new Vector2(308,104), this);
		addGameComponent(shareButton);
		
		marketingPopupShown = false;
		marketingPopupShowTime = 3.5f;
		
		infoPanel = Chainliens.createInfoPanel(this);
		// The info panel gets order value 10000, far above the other components' values.
		addGameComponent(infoPanel, 10000);
		
		Gdx.app.debug("Drabelia", "LevelStatsScreen constructor done");
		
	}
			
	@Override
	public void handleAction(Object source) {
		Gdx.app.debug("Drabelia", "handleAction() in LevelStatsScreen");
		if (source == closeButton) {
			Gdx.app.debug("Drabelia", "Close-button");
			EventLog.getInstance().putAppEvent("user", "action.levelstats.exit");
			AudioManager.getInstance().playSound("wheelclick");
			fadeInto(new MainMenuScreen(game));
		} else if (source == retryButton) {
			Gdx.app.debug("Drabelia", "Retry-button");
			EventLog.getInstance().putAppEvent("user", "action.levelstats.retry");
			AudioManager.getInstance().playSound("wheelclick");
			// Start values are reset before the PlayScreen is constructed.
			Chainliens.setGameStartValues();
			fadeInto(new PlayScreen(game, lastLevel));
		} else if (source == playButton) {
			Gdx.app.debug("Drabelia", "Play-button");
			EventLog.getInstance().putAppEvent("user", "action.levelstats.playunlocked");
			AudioManager.getInstance().playSound("wheelclick");
			Chainliens.setGameStartValues();
			fadeInto(new PlayScreen(game, lastLevel+1));
		} else if (source == shareButton) {
			Gdx.app.debug("Drabelia", "Share-button");
			EventLog.getInstance().putAppEvent("user", "action.levelstats.share");
			AudioManager.getInstance().playSound("wheelclick");
			
			// platAPI is null on platforms without a share bridge; in that case sharing is only
			// logged.
			if (game.platAPI != null) {
				game.platAPI.shareSocialText("Chainliens for Android", 
						Integer.toString(statsEval.totalRating)+" star rating in Chainliens level "+Integer.toString(lastLevel)+"!"+
						"http://play.google.com/store/apps/details?id=com.drabelia.chainliens");
			} else {
				Gdx.app.debug("Drabelia", "Not implemented on this platform: Social Share: - Chainliens is cool - get it now for your Android!");
			}
		}
	}		
	
	@Override
	public void render(float delta) {
		// The base render runs first; this method then draws into batch and ends it itself, so
		// every draw here must come before batch.end().
		super.render(delta);
		
		screenTime += delta;

		// Checked every frame: whenever the panel reports free space, the rating message is added
		// again; the modulo keeps the index inside the array for any rating.
		if (infoPanel.freeSpace()) infoPanel.addText(panelTexts[panelTextNum%panelTexts.length], 
							panelEffects[panelTextNum%panelTexts.length], new Color(1.0f, 1.0f, 0.8784314f, 1.0f), false);
		
		int i;
		// The index advances only when nothing was removed, because removeIndex shifts later items
		// down one place; a texture whose updateFrame returns true is dropped.
		for (i=0; i<textureList.size; ) {
			if (textureList.get(i).updateFrame(delta)) {
				textureList.removeIndex(i);
			} else i++;
		}
		for (i=0; i<overlaytextureList.size; ) {
			if (overlaytextureList.get(i).updateFrame(delta)) {
				overlaytextureList.removeIndex(i);
			} else i++;
		}
		
		// The flag makes the popup check run at most once, on the first frame after 3.5 s.
		if (!marketingPopupShown && screenTime > marketingPopupShowTime) {
			showMarketingPopup();
			marketingPopupShown = true;
		}
		
		// Iterates backwards so that removing entry i leaves the indices still to be visited
		// unchanged; each sound plays once and is then deleted. At screenTime 0.5 the sounds
		// queued at 0 and 0.4 play, and the one at 0.8 waits.
		for (i=soundList.size-1; i>=0; i--) {
			if (screenTime > soundDelays.get(i)) {
				Gdx.app.debug("Drabelia", "Playing sound at time: "+screenTime+", soundname: "+soundList.get(i));
				AudioManager.getInstance().playSound(soundList.get(i));
				soundList.removeIndex(i);
				soundDelays.removeIndex(i);
			}
		}
		
		for (i=0; i<bitmapTextList.size; i++) {
			// The comparison is strict, so entries with delay 0 appear on the first frame whose
			// delta is above zero.
			if (screenTime > bitmapTextDelays.get(i)) {
				BitmapText.draw(batch, bitmapTextList.get(i), bitmapTextPositions.get(i), 
						0, bigFont, 24, 40, 0.7f, bitmapTextColors.get(i));
			}
		}
		for (i=0; i<bitmapnumList.size; i++) 
			if (screenTime > bitmapnumDelays.get(i)) 
				bitmapNumberDrawer.draw(batch, numberFont, bitmapnumPositions.get(i), bitmapnumList.get(i));		
		for (i=0; i<textureList.size; i++) 
			if (screenTime > textureDelays.get(i))
				textureList.get(i).drawFrame(batch, texturePositions.get(i).x, texturePositions.get(i).y, Color.WHITE);
		for (i=0; i<overlaytextureList.size; i++) 
			if (screenTime > overlaytextureDelays.get(i))
				overlaytextureList.get(i).drawFrame(batch, overlaytexturePositions.get(i).x, 
						overlaytexturePositions.get(i).y, Color.WHITE);
		
		// A due fireworks object is handed to the screen once, and its slot is then set to null
		// instead of removed, so it stays aligned with fireworksDelays and is never added twice.
		for (i=0; i<fireworksList.size; i++) {
			if (screenTime > fireworksDelays.get(i)) 
				if (fireworksList.get(i)!=null) {
					addGameComponent(fireworksList.get(i));
					fireworksList.set(i, null);
				}
		}
		
		batch.end();
		handleFade();	
	}
			
	/**
	 * Stores the given position and color objects as passed, so changing them later moves or
	 * recolors the text.
	 */
	void addBitmapString(float delay, String text, Vector2 position, Color color) {
		bitmapTextList.add(text);
		bitmapTextPositions.add(position);
		bitmapTextColors.add(color);
		bitmapTextDelays.add(delay);
	}
	
	void addNumber(float delay, int number, Vector2 position) {
		bitmapnumList.add(number);
		bitmapnumPositions.add(position);
		bitmapnumDelays.add(delay);
	}
	
	void addSound(float delay, String soundName) {
		soundList.add(soundName);
		soundDelays.add(delay);
	}
	
	/**
	 * The Fireworks object is built now, but it only becomes active when render adds it as a
	 * component after the delay.
	 */
	void addFireworks(float delay, Color color, Vector2 position) {
		fireworksList.add(new Fireworks(this, game.assetManager.get("textures/bonusparticle.png", Texture.class), new Vector2(16,16), 
				0, 0.5f, 32, 10, 
				position, new Vector2(0, 300), 30, color));
		fireworksDelays.add(delay);
	}
	
	void showMarketingPopup() {
		// -1 means no popup; the first matching rule wins.
		int marketingTypeId = -1;
		
		// Triggers when this 4-star result leaves the 4-star total at exactly 1 (the 5-star case
		// works the same way); otherwise the session count is tested, so a 20th session with 3
		// stars gives id 3.
		if (statsEval.totalRating==4 && StatisticsManager.getInstance().getTotalStars(4)==1) {
			marketingTypeId = 0;
		} else if (statsEval.totalRating==5 && StatisticsManager.getInstance().getTotalStars(5)==1) {
			marketingTypeId = 1;
		} else if (StatisticsManager.getInstance().getTotalSessions()==10) {
			marketingTypeId = 2;
		} else if (StatisticsManager.getInstance().getTotalSessions()==20) {
			marketingTypeId = 3;
		} else if (StatisticsManager.getInstance().getTotalSessions()==30) {
			marketingTypeId = 4;
		} else if (StatisticsManager.getInstance().getTotalSessions()==50) {
			marketingTypeId = 5;
		}
		
		//Debug mode test screen
		if (Chainliens.debugMode && marketingTypeId==-1) {
			Gdx.app.debug("Drabelia", "DebugMode: no marketing screen requested, but adding a random marketing screen");
			// MathUtils.random(int, int) includes both ends, so any id from 0 to 5 can be picked.
			marketingTypeId = MathUtils.random(0,5);
		}
		
		if (marketingTypeId > -1) {
			AudioManager.getInstance().playSound("zoom");
			fadeIntoChained(new MarketingPopupScreen(game, marketingTypeId));
		}
	}
	

	@Override
	public boolean keyDown(int keycode) {
		// Back leads to the main menu, and the key is still passed on to the base screen.
		if (keycode == Keys.BACK) {
			fadeInto(new MainMenuScreen(game));
		}
		return super.keyDown(keycode);
	}
	
}
