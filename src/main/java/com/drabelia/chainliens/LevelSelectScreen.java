/*
 * Builds and runs a vertically scrolling level-select map. A worker thread started by the
 * constructor composes one 480x720 map pixmap and one mask pixmap per area that has shown levels,
 * scatters seeded decals and cuts holes around open levels, and queues selector, star and caption
 * sprites in parallel lists. The first render pass uploads those pixmaps as textures; after that,
 * each frame updates animations, applies fling-and-spring scrolling, and draws maps, sprites,
 * texts, masks and the popup. Tapping an open level renders a 400x640 statistics card into a frame
 * buffer and animates it open; its play button fades into PlayScreen. Its cancel button or Back
 * animates the card closed.
 */
package com.drabelia.chainliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;
import com.drabelia.framework.AnimatedTexture;
import com.drabelia.framework.AudioManager;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.BitmapText;
import com.drabelia.framework.EventLog;
import com.drabelia.framework.InfoPanel;
import com.drabelia.framework.MathHelper;
import com.drabelia.framework.ScoreManager;
import com.drabelia.framework.StatisticsManager;
import com.drabelia.framework.UIActionListener;

import java.util.Random;

public class LevelSelectScreen extends BaseScreen implements UIActionListener {

	/**
	 * Render advances 1 to 2 and 4 to 5 within a single frame, and 2 to 3 and 5 to 0 once
	 * popupTargetTime has passed; only state 3 accepts the play/cancel taps and lets Back close
	 * the card.
	 */
	int popupStatus; //0: not displaying, 1-3 opening (1. just opened, 2. animating, 3. opened & displayed), 4 closing, 5 animating
	float popupTimeElapsed;
	float popupTargetTime;
	Texture popupTexture;
	/**
	 * closePopup reads this index back to find where the card shrinks to.
	 */
	int popupOpened; //Index of the touch area that was opened
	int popupLevel; //Which level was opened
	/**
	 * calcPopupRectangle updates this in place while the card animates, and render reads it for
	 * the card's screen position and size.
	 */
	Rectangle popupRectangle; //The rectangle as displayed for the popup
	Rectangle popupSourceRectangle;
	Rectangle popupTargetRectangle; 
	Color popupButtonColor; //Button color matches level
	
	Array<Texture> mapTextures;
	Array<Texture> maskTextures;
	Pixmap mapArea1Texture;
	Pixmap maskTestTexture;
	
	final int NUM_LEVELS_IN_AREA = 6;
	final int NUM_AREAS = 3;
	/**
	 * Equals NUM_AREAS times NUM_LEVELS_IN_AREA and is the length of the per-level colour, seed
	 * and decal tables below.
	 */
	final int NUM_LEVELS = 18;
	
	Random random;
	
	/**
	 * Indexed by level number minus 1 and used to tint the selector, the popup card and its
	 * buttons; there is one entry per level.
	 */
	Color [] levelSelectorColor = {
		new Color(0xf7ebc5ff),
		new Color(0xbdc284ff),
		new Color(0xffcaf7ff),
		new Color(0x528ee6ff),
		new Color(0xa4be94ff),
		new Color(0xc9d64fff),
		new Color(0xffb380ff),
		new Color(0xded684ff),
		new Color(0xd4ee9cff),
		new Color(0x7bbaceff),
		new Color(0xbd7d52ff),
		new Color(0x639631ff),
		new Color(0xd98700ff),
		new Color(0x00c4ddff),
		new Color(0xed0c5eff),
		new Color(0x0cdbd4ff),
		new Color(0xffacf9ff),
		new Color(0x00e7ffff),
		};
	
	/**
	 * One row per area and one spot per level, given inside that area's 480x720 map with y up;
	 * area n is stacked at (n-1)*720, so level 8 is drawn at (250, 239+720).
	 */
	Vector2 levelSpot[][] = {{
		new Vector2(155,122),
		new Vector2(313,194),
		new Vector2(367,356),
		new Vector2(217,464),
		new Vector2(127,593),
		new Vector2(300,656),
	},{
		new Vector2(380,122),
		new Vector2(250,239),
		new Vector2(367,356),
		new Vector2(314,533),
		new Vector2(145,473),
		new Vector2(125,641)
	},{
		new Vector2(180,88),
		new Vector2(115,240),
		new Vector2(260,330),
		new Vector2(365,460),
		new Vector2(200,510),
		new Vector2(300,630),
	}};

	/**
	 * One step of a level's decal recipe: amount copies of mapDecals[type], each scaled from its
	 * 160x160 source by scale and spread in a ring around the level's spot.
	 */
	public class DecalInstruction {
		public DecalInstruction(int amount, int type, float scale) {
			this.amount = amount;
			this.type = type;
			this.scale = scale;
		}
		public int amount;
		public int type;
		public float scale;
	}

	/**
	 * One seed per 0-based level; constructMap reseeds with it, so a level's decals come out
	 * identical on whichever area map draws them and line up across the 720 seam.
	 */
	int [] levelRandomSeed = {111, 222, 333, 444, 555, 667, 779, 888, 999, 1001, 1111, 1222, 1334, 1445, 1555, 1666, 1778, 1888};

	/**
	 * One row per 0-based level, read only by constructMap; every type value indexes mapDecals, so
	 * it must stay below NUM_MAP_DECALS.
	 */
	DecalInstruction [][] decalInstructions = {
			{
				new DecalInstruction(40, 1, 0.125f), new DecalInstruction(30, 0, 0.25f), new DecalInstruction(20, 1, 0.5f)
			},
			{
				new DecalInstruction(40, 1, 0.125f), new DecalInstruction(30, 2, 0.25f), new DecalInstruction(20, 2, 0.5f)
			},
			{
				new DecalInstruction(40, 0, 0.125f), new DecalInstruction(30, 0, 0.25f), new DecalInstruction(20, 0, 0.5f)
			},
			{
				new DecalInstruction(40, 1, 0.125f), new DecalInstruction(30, 1, 0.25f), new DecalInstruction(20, 3, 0.5f)
			},
			{
				new DecalInstruction(40, 2, 0.125f), new DecalInstruction(30, 2, 0.25f), new DecalInstruction(20, 1, 0.5f)
			},
			{
				new DecalInstruction(40, 3, 0.125f), new DecalInstruction(30, 3, 0.25f), new DecalInstruction(20, 2, 0.5f)
			},
			{
				new DecalInstruction(40, 4, 0.125f), new DecalInstruction(30, 4, 0.25f), new DecalInstruction(15, 9, 0.5f)
			},
			{
				new DecalInstruction(20, 8, 0.07f), new DecalInstruction(20, 8, 0.125f), new DecalInstruction(30, 10, 0.25f), new DecalInstruction(15, 9, 0.5f)
			},
			{
				new DecalInstruction(40, 4, 0.125f), new DecalInstruction(10, 7, 0.3f), new DecalInstruction(10, 7, 0.4f), new DecalInstruction(10, 7, 0.5f), new DecalInstruction(10, 10, 0.5f)
			},
			{
				new DecalInstruction(40, 6, 0.07f), new DecalInstruction(20, 6, 0.11f), new DecalInstruction(20, 6, 0.125f), new DecalInstruction(40, 1, 0.3f), new DecalInstruction(9, 11, 0.5f)
			},
			{
				new DecalInstruction(20, 11, 0.125f), new DecalInstruction(40, 4, 0.125f), new DecalInstruction(15, 11, 0.25f), new DecalInstruction(15, 4, 0.5f)
			},
			{
				new DecalInstruction(40, 5, 0.125f), new DecalInstruction(20, 10, 0.125f), new DecalInstruction(20, 5, 0.25f), new DecalInstruction(10, 10, 0.25f), new DecalInstruction(15, 5, 0.5f)
			},
			{
				new DecalInstruction(40, 13, 0.125f), new DecalInstruction(30, 13, 0.25f), new DecalInstruction(15, 12, 0.5f)
			},
			{
				new DecalInstruction(40, 12, 0.125f), new DecalInstruction(30, 12, 0.25f), new DecalInstruction(15, 13, 0.5f)
			},
			{
				new DecalInstruction(40, 15, 0.125f), new DecalInstruction(30, 14, 0.25f), new DecalInstruction(15, 14, 0.5f)
			},
			{
				new DecalInstruction(40, 14, 0.125f), new DecalInstruction(30, 15, 0.25f), new DecalInstruction(15, 15, 0.5f)
			},
			{
				new DecalInstruction(40, 17, 0.125f), new DecalInstruction(30, 16, 0.25f), new DecalInstruction(15, 16, 0.5f)
			},
			{
				new DecalInstruction(40, 17, 0.125f), new DecalInstruction(30, 17, 0.25f), new DecalInstruction(15, 13, 0.5f)
			}
	};
	
	final int NUM_MAP_DECALS = 18;
	/**
	 * The order here defines the decal type numbers used in decalInstructions; loadMapDecals reads
	 * exactly NUM_MAP_DECALS of these names.
	 */
	String [] mapDecalNames = {
		"plant0map.png",
		"plant1map.png",
		"plant2map.png",
		"plant3map.png",
		"dome0map.png",
		"dome1map.png",
		"dome2map.png",
		"dome3map.png",
		"dome4map.png",
		"dome5map.png",
		"dome6map.png",
		"dome7map.png",
		"gem0map.png",
		"gem1map.png",
		"gem2map.png",
		"gem3map.png",
		"gem4map.png",
		"gem5map.png",
	};	
	Array<Pixmap> mapDecals = new Array<Pixmap>();
	
	/**
	 * Parallel lists: entry i of textureList is drawn at texturePositions i, in map coordinates,
	 * with tint textureColors i. The text and overlay groups pair the same way, so every add or
	 * insert must go to all lists of a group at the same index.
	 */
	Array<AnimatedTexture> textureList = new Array<AnimatedTexture>();
	Array<Vector2> texturePositions = new Array<Vector2>();
	Array<Color> textureColors = new Array<Color>();
	Array<String> bitmapTextList = new Array<String>();
	Array<Vector2> bitmapTextPositions = new Array<Vector2>();
	Array<Color> bitmapTextColors = new Array<Color>();
	Array<String> bitmapSmallTextList = new Array<String>();
	Array<Vector2> bitmapSmallTextPositions = new Array<Vector2>();
	Array<Color> bitmapSmallTextColors = new Array<Color>();
	Array<AnimatedTexture> overlaytextureList = new Array<AnimatedTexture>();
	Array<Vector2> overlaytexturePositions = new Array<Vector2>();
	/**
	 * touchAreas holds 96x96 map-space rectangles, and touchTargets holds the 0-based level of the
	 * rectangle at the same index.
	 */
	Array<Rectangle> touchAreas = new Array<Rectangle>();
	Array<Integer> touchTargets = new Array<Integer>();
	
	AnimatedTexture levelPlayAnim;
	AnimatedTexture levelCancelAnim;
	
	int levelEntryHeight = 212;
	int levelEntryWidth = 460;
	int levelEntryPaddingX = 10;
	int levelEntryPaddingY = 10;
	
	/**
	 * Screen y equals map y minus scrollY plus 80, so scrollY is the map y shown at screen y 80;
	 * the resting range is 0 to maxY-720.
	 */
	float scrollY = 0.0f;
	float scrollSpeedY = 0.0f;
	/**
	 * Total map height, 720 per built area.
	 */
	float maxY;
	
	Array<Pixmap> mapPixmaps = new Array<Pixmap>();
	Array<Pixmap> maskPixmaps = new Array<Pixmap>();

	/**
	 * Entry i is 1 when level topLevel+i is playable and 0 otherwise, as filled by
	 * calcLevelStatuses.
	 */
	Array<Integer> levelStatus;

	/**
	 * Uses the same coordinates as tap's uPos, after the 80 is subtracted: the centre (240,127)
	 * plus 80 is (240,207), where render draws the play animation; cancel's centre (435,675)
	 * likewise maps to (435,755).
	 */
	Rectangle levelPlayRect = new Rectangle(192,79,96,96);
	Rectangle levelCancelRect = new Rectangle(411,651,48,48);

	String [] panelTexts = {"It's time to shine!", "Select level to play", "3 stars unlock the next level", "Chainliens depend on you!", "**** Good luck! ****"};
	/**
	 * Paired with panelTexts by index; render takes both modulo panelTexts.length, so the two
	 * arrays must stay the same length.
	 */
	int [] panelEffects = {0, 0, 0, 0, 3};
	
	InfoPanel infoPanel;
	int panelTextNum;
	
	int topLevel;
	
	AssetManager levelSelectAssetManager;
	TextureLoader.TextureParameter textParam;

	
	/**
	 * Rebuilt by each constructMap call and read by collides while that map's decals are placed.
	 */
	static Array<AvoidCircle> avoidCircles;
	
	/**
	 * A circular zone that a decal's own circle must not overlap.
	 */
	public class AvoidCircle {
		public AvoidCircle(Vector2 pos, int radius) {
			this.pos = pos;
			this.radius = radius;
		}
		public Vector2 pos;
		public int radius;		
	};
	
	/**
	 * Stores topLevel, sets up the loaders, then starts run on a new thread. backgroundInitDone
	 * stays false until run finishes, and keyDown swallows keys until then.
	 */
	public LevelSelectScreen(Chainliens g, int topLevel) {
		super(g, true);
		this.topLevel = topLevel;
		EventLog.getInstance().putAppEvent("system", "screen.levelselect");
		
		//Init asset loading - before thread start
		levelSelectAssetManager = new AssetManager();
		
		textParam = new TextureLoader.TextureParameter();
		textParam.minFilter = Texture.TextureFilter.Linear;
		textParam.magFilter = Texture.TextureFilter.Linear;
		
		backgroundInitDone = false;
		Thread bgrInitThread = new Thread(this);
		bgrInitThread.start();
	}
	
	/**
	 * Runs on the worker thread. It computes unlock state, then for each area up to numMaps builds
	 * the map and mask pixmaps and queues selectors, numbers, stars and captions shifted by maxY.
	 * Texture creation is left to render. Example: 8 shown levels give numMaps (8-1)/6+1 = 2, map
	 * 1 with 6 levels and map 2 with 2, maxY 1440, and a starting scrollY of 720, which shows the
	 * highest map.
	 */
	@Override
	public void run() {

		//Map generation code
		random = new Random();
		
		// Placeholder until openPopup assigns real rectangles.
		popupRectangle = new Rectangle(0,0,0,0); //No popup initially
		
		touchAreas = new Array<Rectangle>();
		touchTargets = new Array<Integer>();
	
		loadMapDecals();
		
		//Draw levels based on SCORES
		
		calcLevelStatuses();

		int numLevels = levelsToShow();
		
		// Integer ceiling of numLevels/6: 6 levels give 1 map, 7 give 2.
		int numMaps = (numLevels-1) / NUM_LEVELS_IN_AREA + 1;
		Gdx.app.debug("Drabelia", "numMaps: " + numMaps);
		maxY = 0.0f;
		for (int i=1; i<=numMaps; ++i) {
			constructMap(i);
			// Passes the number of spots shown in this area; with 8 levels, area 1 gets 6 and area
			// 2 gets 2.
			constructMask(i, Math.min(NUM_LEVELS_IN_AREA, numLevels - (i-1)*NUM_LEVELS_IN_AREA));
			// Shifts this area's spots into stacked map coordinates.
			Vector2 yAdjust = new Vector2(0, maxY);

			int maxLevelToShow = Math.min(NUM_LEVELS_IN_AREA, numLevels-(i-1)*NUM_LEVELS_IN_AREA);
			for (int lev=0; lev < Math.min(NUM_LEVELS_IN_AREA, numLevels-(i-1)*NUM_LEVELS_IN_AREA); ++lev) {
				textureList.add(new AnimatedTexture(true, game.assetManager.get("textures/maps/levelselector.png", Texture.class), new Vector2(48,48), 0, 1.0f, 20, 20));
				texturePositions.add(new Vector2(levelSpot[i-1][lev]).add(yAdjust));
				textureColors.add(levelSelectorColor[(i-1)*NUM_LEVELS_IN_AREA+lev]);
				
				bitmapTextList.add(Integer.toString((i-1)*NUM_LEVELS_IN_AREA+lev+1));
				bitmapTextPositions.add(new Vector2(levelSpot[i-1][lev]).add(yAdjust));
				bitmapTextColors.add(Color.WHITE);
				
				// Index (i-1)*6+lev is treated here as the 0-based level; only playable levels get
				// a touch area, and tap adds 1 to the stored target to get the level number.
				if (levelStatus.get((i-1)*NUM_LEVELS_IN_AREA + lev) == 1) {
					Vector2 midPoint = new Vector2(levelSpot[i-1][lev]).add(yAdjust);
					// Centres a 96x96 box on the spot: (155,122) gives (107,74,96,96).
					touchAreas.add(new Rectangle(midPoint.x-48, midPoint.y-48, 96, 96));
					touchTargets.add((i-1)*NUM_LEVELS_IN_AREA+lev);
				}
			}

			levelPlayAnim = new AnimatedTexture(true, game.assetManager.get("textures/maps/levelselector.png", Texture.class), new Vector2(48,48), 0, 1.0f, 20, 20); //Animates when popup opened
			levelCancelAnim = new AnimatedTexture(true, game.assetManager.get("textures/maps/levelselector.png", Texture.class), new Vector2(48,48), 0, 0.5f, 20, 20); //Animates when popup opened
			
			//Draw stars
			for (int lev=0; lev < Math.min(NUM_LEVELS_IN_AREA, numLevels-(i-1)*NUM_LEVELS_IN_AREA); ++lev) {
				// Five stars 28 apart starting at x -56 land at -56, -28, 0, 28 and 56, centred
				// under the spot and 31 below it.
				Vector2 starPos = new Vector2(-56,-31);
				// Gold stars count up to the rating, and the next loop fills the rest of the five
				// with gray ones.
				for (int j=0; j<ScoreManager.getInstance().getTotalRating(lev+1+(i-1)*NUM_LEVELS_IN_AREA); ++j) {
					textureList.add(new AnimatedTexture(true, game.assetManager.get("textures/ratingstarsheet.png", Texture.class), new Vector2(16,16), 0, 1.0f, 32, 32));
					texturePositions.add(new Vector2(starPos).add(levelSpot[i-1][lev]).add(yAdjust));
					textureColors.add(Color.WHITE);
					starPos.x += 28;
				}
				for (int j=0; j<5-ScoreManager.getInstance().getTotalRating(lev+1+(i-1)*NUM_LEVELS_IN_AREA); ++j) {
					textureList.add(new AnimatedTexture(true, game.assetManager.get("textures/stargray.png", Texture.class), new Vector2(16,16), 0, 1.0f, 1, 1));
					texturePositions.add(new Vector2(starPos).add(levelSpot[i-1][lev]).add(yAdjust));
					textureColors.add(Color.WHITE);
					starPos.x += 28;
				}
			}
			
			//For "To be continued..." message 

			if (i == numMaps) {
				// When all levels are shown, two lines go 65 and 45 above the last spot.
				if (numLevels == NUM_LEVELS) {
					Gdx.app.debug("Drabelia", "TO BE CONTINUED text added");
					bitmapSmallTextList.add("TO BE CONTINUED...");
					bitmapSmallTextPositions.add(new Vector2(levelSpot[i-1][maxLevelToShow-1]).add(yAdjust).add(new Vector2(0, 65)));
					bitmapSmallTextColors.add(Color.WHITE);
					bitmapSmallTextList.add("STAY TUNED FOR UPDATES!");
					bitmapSmallTextPositions.add(new Vector2(levelSpot[i-1][maxLevelToShow-1]).add(yAdjust).add(new Vector2(0, 45)));
					bitmapSmallTextColors.add(Color.WHITE);
				} else {
					// A partly filled area points to the next level, and a full area to the next
					// area; either way the text goes 55 below the last shown spot.
					if (maxLevelToShow < 6) {
						Gdx.app.debug("Drabelia", "Level unlock text added");
						bitmapSmallTextList.add("3 STARS LEVEL UNLOCK");
						bitmapSmallTextPositions.add(new Vector2(levelSpot[i-1][maxLevelToShow-1]).add(yAdjust).add(new Vector2(0, -55)));
						bitmapSmallTextColors.add(Color.WHITE);						
					} else {
						bitmapSmallTextList.add("3 STARS AREA UNLOCK");
						bitmapSmallTextPositions.add(new Vector2(levelSpot[i-1][maxLevelToShow-1]).add(yAdjust).add(new Vector2(0, -55)));
						bitmapSmallTextColors.add(Color.WHITE);						
					}
				}
			}
			
			// maxY marks where the next area begins.
			maxY += 720;
			Gdx.app.debug("Drabelia", "maxY: " + maxY);
		}
		
		// Starts at the highest map. backgroundInitDone is set only after every list is filled.
		scrollY = maxY - 720;
		backgroundInitDone = true;
	}
	
	@Override
	public void handleAction(Object source) {
	}
	
	/**
	 * Loads the decal pixmaps in mapDecalNames order, so a DecalInstruction type is an index into
	 * this list; constructMap copies from them and dispose frees them.
	 */
	private void loadMapDecals() {
		for (int i=0; i<NUM_MAP_DECALS; ++i) {
			mapDecals.add(new Pixmap(Gdx.files.internal("textures/maps/" + mapDecalNames[i])));			
		}
	}
	
	/**
	 * Level topLevel+i is open when it is level 1 or when the level before it has a total rating
	 * above 2; test mode opens all. Example with topLevel 1: index 3 is level 4 and opens when
	 * getTotalRating(3) is 3 or more.
	 */
	void calcLevelStatuses() {
		levelStatus = new Array<Integer>();
		for (int i=0; i<LevelData.getMaxLevel(); ++i) {
			int status;
			if (topLevel + i == 1) {
				status = 1; //Level 1 always available
			} else {
				if (ScoreManager.getInstance().getTotalRating(topLevel+i-1) > 2) {
					status = 1; //OK when previous level has 3 stars
				} else {
					status = 0; 				
				}
			}
			if (Chainliens.testMode) {
				status = 1;
			}
			levelStatus.add(status);
		}
	}
	
	/**
	 * Counts open entries, and the map code then shows that many levels from level 1: 2 open
	 * entries show levels 1 and 2. Debug mode forces all 18.
	 */
	int levelsToShow() {
		int levelsToShow = 0;
		for (int i=0; i<levelStatus.size; ++i) {
			if (levelStatus.get(i) == 1) {
				levelsToShow++;
			}
		}
		if (Chainliens.debugMode) {
			levelsToShow = 18;
		}
		return levelsToShow;
	}
	
	//Called when initial touch event occurs.
	@Override
	public boolean touchDown (float x, float y, int pointer, int button) {
		super.touchDown(x, y, pointer, button);

		// A new touch stops any fling momentum.
		scrollSpeedY = 0;
		
		return false;
	}
	
	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		super.pan(x, y, deltaX, deltaY);
		
		scrollSpeedY = 0;
		// deltaY is added as given, without unprojection; speed is zeroed so the map stays where
		// it was dropped unless a fling follows.
		scrollY += deltaY;
		
		return false;
	}
	
	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		super.fling(velocityX, velocityY, button);
		
		// Fling velocity is added to any existing speed; render integrates it and lets it decay.
		scrollSpeedY += velocityY;
		return false;
	}
		
	@Override
	public boolean tap(float x, float y, int count, int button) {
		super.tap(x, y, count, button);
		
		scrollSpeedY = 0;

		Vector2 uPos = unprojectPos(x, y);
		// Converts to the map-aligned screen frame. Example: at scrollY 720, an unprojected y of
		// 300 becomes 220, which the loop below tests as map y 940.
		uPos.y -= 80; //Menubar offset

		Gdx.app.debug("Drabelia", "Tapped: " + uPos.x + ", " + uPos.y);
		
		// Only a fully open card takes button taps; a tap that misses both buttons falls through
		// to the level check below.
		if (popupStatus == 3) {
			//If popup open, either of the buttons can be pressed
			if (levelPlayRect.contains(uPos.x, uPos.y)) {
				AudioManager.getInstance().playSound("wheelclick");
				startLevel(popupLevel);
				return true;
			}
			if (levelCancelRect.contains(uPos.x, uPos.y)) {
				AudioManager.getInstance().playSound("wheelclick");
				closePopup();
				return true;
			}
		}
		
		boolean consumed = false;
		//Check touch areas
		for (int i=0; i<touchAreas.size; ++i) {
			if (touchAreas.get(i).contains(uPos.x, uPos.y + scrollY)) {
				// touchTargets holds the 0-based level, so adding 1 gives the level number used
				// for the log, the popup and PlayScreen.
				int levelToLaunch = touchTargets.get(i)+1;
				
				EventLog.getInstance().putAppEvent("user", "action.levelselect.pick", Integer.toString(levelToLaunch));
				
				AudioManager.getInstance().playSound("zoom");
				
				openPopup(i, levelToLaunch);
				
				consumed = true;
				break;
			}
		}
		return consumed;
	}
	
	/**
	 * Re-checks playability through levelStatus index level - topLevel before fading into
	 * PlayScreen; a locked level does nothing.
	 */
	private void startLevel(int level) {
		int status = levelStatus.get(level - topLevel);
		if (status == 0) {
			//Nothing to do
		} else if (status == 1) {
			//Play level
			fadeInto(new PlayScreen(game, level));
		}
	}
	
	//TOUCH EVENT HANDLING
	
	void openPopup(int touchInd, int level) {
		// Builds the card first. The source is the tapped selector on screen: map y minus
		// truncated scrollY plus 80, so area y 74 at scrollY 0 gives screen y 154. The target is
		// the full card at (40,120). Status 1 makes render start the 0.3 s opening on the next
		// frame.
		constructPopupTexture(level); //Generates popupTexture, which shrinks/extends to popupRectangle
		popupOpened = touchInd;
		popupLevel = level;
		
		popupSourceRectangle = new Rectangle(touchAreas.get(touchInd).x, (touchAreas.get(touchInd).y-(int)scrollY) + 80, touchAreas.get(touchInd).width, touchAreas.get(touchInd).height);
		popupRectangle = popupSourceRectangle;
		popupTargetRectangle = new Rectangle(40, 120, 400, 640);
		
		popupButtonColor = levelSelectorColor[level-1];
		
		popupStatus = 1;
	}
	
	/**
	 * Runs the opening in reverse, from the card back to the selector of popupOpened. It uses
	 * scrollY at close time, so the card shrinks to wherever that selector is on screen now.
	 */
	void closePopup() {
		popupSourceRectangle = new Rectangle(40, 120, 400, 640);
		popupRectangle = popupSourceRectangle;
		popupTargetRectangle = new Rectangle(touchAreas.get(popupOpened).x, (touchAreas.get(popupOpened).y-(int)scrollY) + 80, touchAreas.get(popupOpened).width, touchAreas.get(popupOpened).height);
		popupStatus = 4;
	}
	
	/**
	 * Per frame it uploads textures once, then updates animations, scrolling and popup state, then
	 * draws maps and sprites, texts, masks, the card, its buttons and the info panel, in that
	 * order.
	 */
	@Override
	public void render(float delta) {
		if (super.render(delta, true)) {
			//Single-time textures load
			if (mapTextures == null) {
				mapTextures = new Array<Texture>();
				maskTextures = new Array<Texture>();
				
				for (int i=0; i<mapPixmaps.size; ++i) {
					Texture mapTexture = new Texture(mapPixmaps.get(i));
					mapPixmaps.get(i).dispose();
					mapTextures.add(mapTexture);
					AnimatedTexture mapAnimatedTexture = new AnimatedTexture(true, mapTexture, new Vector2(0,0), 0, 1.0f, 1, 1);
					mapAnimatedTexture.setFlipY(true);
					textureList.insert(i, mapAnimatedTexture);
					texturePositions.insert(i, new Vector2(0,i*720));
					textureColors.insert(i, Color.WHITE);
					
					Texture maskTexture = new Texture(maskPixmaps.get(i));
					maskPixmaps.get(i).dispose();
					maskTextures.add(maskTexture);
					AnimatedTexture maskAnimatedTexture = new AnimatedTexture(true, maskTexture, new Vector2(0,0), 0, 1.0f, 1, 1);
					overlaytextureList.insert(i, maskAnimatedTexture);
					overlaytexturePositions.insert(i, new Vector2(0,i*720));
				}
			}
			
			if (infoPanel == null) {
				infoPanel = Chainliens.createInfoPanel(this);
			}
			
			// Whenever the panel has room, the next of the five texts is queued, cycling forever.
			if (infoPanel.freeSpace()) {
				infoPanel.addText(
						panelTexts[panelTextNum%panelTexts.length], 
						panelEffects[panelTextNum%panelTexts.length], 
						new Color(1f, 1f, 0.8784314f, 1f),
						false);
				panelTextNum++;
			}

			// An entry whose updateFrame returns true is removed; --i revisits the index that now
			// holds the following entry.
			for (int i=0; i<textureList.size; ++i) {
				if (textureList.get(i).updateFrame(delta)) {
					textureList.removeIndex(i);
					--i; //Continue with removed index
				}
			}
			for (int i=0; i<overlaytextureList.size; ++i) {
				if (overlaytextureList.get(i).updateFrame(delta)) {
					overlaytextureList.removeIndex(i);
					--i; //Continue with removed index
				}
			}
			
			levelPlayAnim.updateFrame(delta);
			levelCancelAnim.updateFrame(delta);

			//SCROLL LOGIC
			//Velocity from fling is added to already existing velocity.
			//Outside the 0..max range the position is pulled back, inside it the speed decays towards 0.
			
			if (scrollY < 0) {
				scrollY += scrollSpeedY * delta;
				if (scrollY > 0) {
					if (scrollSpeedY > 50) {
						scrollSpeedY = -scrollSpeedY * 0.3f;
						scrollY = 0;
					} else {
						scrollSpeedY = 0;
						scrollY = 0;
					}
				}
			} else if (scrollY > maxY - 720) {
				scrollY += scrollSpeedY * delta;
				if (scrollY < maxY - 720) {
					if (scrollSpeedY < -50) {
						scrollSpeedY = -scrollSpeedY * 0.3f;
						scrollY = maxY - 720;
					} else {
						scrollSpeedY = 0;
						scrollY = maxY - 720;
					}
				}
			} else {
				scrollY += scrollSpeedY * delta;
			}
			
			// The spring term is not scaled by delta: at scrollY -30, speed gains 30 per frame.
			// Inside the range, speed loses speed*delta per frame (600 becomes 590.4 at delta
			// 0.016) and snaps to 0 below 50.
			if (scrollY < 0) {
				scrollSpeedY -= 1 * scrollY; //Spring force back towards range
			} else if (scrollY > maxY - 720) {
				scrollSpeedY -= 1 * (scrollY - (maxY - 720)); //Spring force back towards range
			} else {
				scrollSpeedY -= 1 * scrollSpeedY * delta;
				if (Math.abs(scrollSpeedY) < 50) {
					scrollSpeedY = 0;
				}
			}
			
			// Always accumulates; states 1 and 4 reset it so the animation measures from its
			// start.
			popupTimeElapsed += delta;
			switch (popupStatus) {
			case 0: //Nothing displayed
				break;
			case 1: //Pressed, calc values
				popupTimeElapsed = 0;
				popupTargetTime = 0.3f;
				popupStatus = 2;
				break;
			case 2: //Is opening
				// The ratio is clamped to 1, so at 0.15 s of 0.3 s the card is halfway, and it
				// never overshoots the target.
				calcPopupRectangle(MathHelper.Lerp(0, 1, Math.min(1, popupTimeElapsed / popupTargetTime)));
				if (popupTimeElapsed > popupTargetTime) popupStatus = 3;
				break;
			case 3: //Is open (animated buttons)
				break;
			case 4: //Just closing
				popupTimeElapsed = 0;
				popupTargetTime = 0.3f;
				popupStatus = 5;
				break;
			case 5: //Animating close
				calcPopupRectangle(MathHelper.Lerp(0, 1, Math.min(1, popupTimeElapsed / popupTargetTime)));
				if (popupTimeElapsed > popupTargetTime) popupStatus = 0;
				break;
			}
			
			// Subtracting this turns map coordinates into screen ones: screen y = map y - scrollY
			// + 80.
			Vector2 scrollPos = new Vector2(0, scrollY - 80);
			
			for (int i=0; i<textureList.size; ++i) {
				textureList.get(i).drawFrame(batch, texturePositions.get(i).x - scrollPos.x, texturePositions.get(i).y - scrollPos.y, textureColors.get(i));
			}

			for (int i=0; i<bitmapTextList.size; ++i) {
				BitmapText.draw(batch, bitmapTextList.get(i), new Vector2(bitmapTextPositions.get(i)).sub(scrollPos), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, bitmapTextColors.get(i));
			}

			for (int i=0; i<bitmapSmallTextList.size; ++i) {
				BitmapText.draw(batch, bitmapSmallTextList.get(i), new Vector2(bitmapSmallTextPositions.get(i)).sub(scrollPos), 0, game.assetManager.get("textures/fontwhiteblackbgr10x17.png", Texture.class), 10, 17, 1f, bitmapSmallTextColors.get(i));
			}

			// Masks draw after the selectors and texts, so the still-opaque parts cover the
			// content of locked areas.
			for (int i=0; i<overlaytextureList.size; ++i) {
				overlaytextureList.get(i).drawFrame(batch, overlaytexturePositions.get(i).x - scrollPos.x, overlaytexturePositions.get(i).y - scrollPos.y, Color.WHITE);
			}

			if (popupStatus == 2 || popupStatus == 3 || popupStatus == 4 || popupStatus == 5) {
				// The frame-buffer read is bottom-up, so the card is drawn from its full 400x640
				// source with y flipped.
				batch.draw(popupTexture, popupRectangle.x, popupRectangle.y, popupRectangle.width, popupRectangle.height, 0,0,400,640,false,true);
			}
			
			//If popup fully open, display overlay buttons
			
			if (popupStatus == 3) {
				//Coloured animations first, button images on top, in screen coordinates
				levelPlayAnim.drawFrame(batch, 240, 207, popupButtonColor);
				batch.draw(game.assetManager.get("textures/maps/levelselectorplay.png", Texture.class), 226, 189);
				
				levelCancelAnim.drawFrame(batch, 435, 755, popupButtonColor);
				batch.draw(game.assetManager.get("textures/maps/levelselectorcancel.png", Texture.class), 426, 746);
			}
						
			infoPanel.render(delta, true);

			batch.end();
			
			super.handleFade();
		}
	}

	/**
	 * Moves each field from source toward target by progress: 0 gives the source, 1 the target. At
	 * 0.5, a width going from 96 to 400 is 248.
	 */
	void calcPopupRectangle( float progress) { 
		popupRectangle.x = MathHelper.Lerp(popupSourceRectangle.x, popupTargetRectangle.x, progress);
		popupRectangle.y = MathHelper.Lerp(popupSourceRectangle.y, popupTargetRectangle.y, progress);
		popupRectangle.width = MathHelper.Lerp(popupSourceRectangle.width, popupTargetRectangle.width, progress);
		popupRectangle.height = MathHelper.Lerp(popupSourceRectangle.height, popupTargetRectangle.height, progress);
	}
		
	@Override
	public void dispose () { 
		// The map and mask pixmaps are not freed here; render disposes each one after uploading
		// it.
		super.dispose();
		// The map and mask textures exist once render has made them from the pixmaps.
		if (mapTextures != null) {
			for (int i=0; i<mapTextures.size; ++i) {
				mapTextures.get(i).dispose();
				maskTextures.get(i).dispose();
			}
		}
		if (popupTexture != null) {
			popupTexture.dispose();
		}
		for (int i=0; i<mapDecals.size; ++i) {
			mapDecals.get(i).dispose();
		}
		levelSelectAssetManager.dispose();
	}

	/**
	 * Paints one area's 480x720 map pixmap. It copies the base map, then scatters each nearby
	 * level's decals in rings around its spot, skipping any decal whose circle would hit a level
	 * spot or a path midpoint. The decal pass covers this area's six levels plus the neighbouring
	 * level on each side, so decals continue across the seams. The result is queued in mapPixmaps
	 * for render to upload.
	 */
	private void constructMap(int areaNum) {
		debugTime("constructMap called");
		
		// The same base image is loaded for every area and disposed once it is copied below.
		mapArea1Texture = new Pixmap(Gdx.files.internal("textures/maps/map1.png")); //same for all atm
		
		Gdx.app.debug("Drabelia", "Constructing map for area: " + areaNum);
		
		//List containing middle points of all lines between two consequent levels
		
		Array<Vector2> levelSpotMiddle = new Array<Vector2>();

		// Collects the midpoints of consecutive spots. For areas after the first, the first entry
		// links to the previous area's last spot shifted down 720. Spot 5 links to the next area's
		// first spot shifted up 720, except in area 3. Area 1 example: (300,656) with (380,842)
		// gives (340,749).
		for (int i=0; i<levelSpot[areaNum-1].length; ++i) {
			if (areaNum > 1) { //Special case for first level
				if (i==0) {
					Vector2 previousMapLast = new Vector2(levelSpot[areaNum-2][5]).sub(new Vector2(0,720));
					levelSpotMiddle.add(previousMapLast.add(levelSpot[areaNum-1][i]).scl(0.5f));
					Gdx.app.debug("Drabelia", "Midpoint first level to previous area: " + levelSpotMiddle.get(levelSpotMiddle.size-1));
				}
			}
			if (areaNum != 3 || i != 5) {
				if (i == 5) {
					Vector2 nextMapFirst = new Vector2(levelSpot[areaNum][0]).add(new Vector2(0, 720));
					levelSpotMiddle.add(nextMapFirst.add(levelSpot[areaNum-1][i]).scl(0.5f));
					Gdx.app.debug("Drabelia", "Midpoint last level to next area: " + levelSpotMiddle.get(levelSpotMiddle.size-1));
				} else {
					levelSpotMiddle.add(new Vector2(levelSpot[areaNum-1][i]).add(levelSpot[areaNum-1][i+1]).scl(0.5f));
					Gdx.app.debug("Drabelia", "Midpoint Normal: " + levelSpotMiddle.get(levelSpotMiddle.size-1));
				}
			}
		}

		// The size matches the 720 stride used for area stacking.
		Pixmap mapPixmap = new Pixmap(480,720,Pixmap.Format.RGBA8888); //New empty
		mapPixmap.setFilter(Pixmap.Filter.BiLinear);

		mapPixmap.drawPixmap(mapArea1Texture, 0, 0);
		mapArea1Texture.dispose();

		//Decals avoid the midpoints between levels and all level spots (shifted relative to this area)
		avoidCircles = new Array<AvoidCircle>();
		
		for (int i=0; i<levelSpotMiddle.size; ++i) { 
			// Midpoints keep decals off the paths between levels.
			avoidCircles.add(new AvoidCircle(levelSpotMiddle.get(i), 37));
		}
		
		// Spots of every area are included, shifted relative to this one: building area 2, area
		// 1's spots move by -720 and area 3's by +720.
		for (int area=0; area<levelSpot.length; ++area) {
			Vector2 areaAdjust = new Vector2(0, (area-(areaNum-1))*720);
			for (int level=0; level<levelSpot[area].length; ++level) {
				avoidCircles.add(new AvoidCircle(new Vector2(levelSpot[area][level]).add(areaAdjust), 50));
			}
		}
		
		//Loop through the levels of this area, plus the last level of the previous and the first level of the next area
		boolean firstLevelAdjust = true;
		// Extends the range by one level on each side where one exists. Area 1 covers levels 0 to
		// 6, where level 6 belongs to the next area. Area 3 covers levels 11 to 17, where level 11
		// is the previous area's last.
		int startLevel = (areaNum-1)*NUM_LEVELS_IN_AREA;
		int endLevel = startLevel + (NUM_LEVELS_IN_AREA - 1);
		
		if (--startLevel < 0) { //Levels from previous area
			startLevel = 0;
			firstLevelAdjust = false;
		}
		
		boolean lastLevelAdjust = true;
		if (++endLevel > NUM_LEVELS-1) { //Levels from next area
			endLevel = NUM_LEVELS-1;
			lastLevelAdjust = false;
		}
		
		Gdx.app.debug("Drabelia", "Decals, StarLevel/endlevel = " + startLevel + "/" + endLevel);
		
		for (int level=startLevel; level<endLevel + 1; ++level) {
			// The same seed for the same level yields the same jitter here and on the neighbouring
			// map.
			random = new Random(levelRandomSeed[level]); //For each level to produce same random numbers...
			
			Gdx.app.debug("Drabelia", "Decals, Level = " + level);
			
			for (int decalInstInd=0; decalInstInd<decalInstructions[level].length; ++decalInstInd) { //Decal recipe for that level...
				int amount = decalInstructions[level][decalInstInd].amount;
				int type = decalInstructions[level][decalInstInd].type;
				float scale = decalInstructions[level][decalInstInd].scale;
				
				float scaledLength = scale * 80;

				for (int i=0; i<amount; ++i) {			
					// Spreads copies evenly around a full turn, then jitters each by a normal draw
					// with a standard deviation of a third of the spacing; with 40 copies the
					// spacing is about 0.157 rad.
					float angleIncrement = MathUtils.PI2 / amount;
					float angleNonRandom = MathUtils.PI2 / amount * i;
					float angle = angleNonRandom + gaussianRandom()/3.0f * angleIncrement;

					// The distance from the spot is 50 plus 80*scale plus a half-normal extra of
					// typical size 16: scale 0.5 gives at least 90.
					float length = (50.0f + scaledLength) + Math.abs(gaussianRandom()/2.0f)*40.0f;

					Vector2 circlePos;
					// True only for the first pass of areas after the first; those decals belong
					// to the previous area's last level, centred on its spot shifted down 720.
					if (firstLevelAdjust) {
						Gdx.app.debug("Drabelia", "Decals, Level = " + level + " firstLevelAdjust");
						circlePos = new Vector2(levelSpot[areaNum-2][5]).sub(new Vector2(0,720)).add(new Vector2(MathUtils.cos(angle)*length, MathUtils.sin(angle)*length));
					} else {
						if (level==endLevel && lastLevelAdjust) {
							Gdx.app.debug("Drabelia", "Decals, Level = " + level + " lastLevelAdjust");
							circlePos = new Vector2(levelSpot[areaNum][0]).add(new Vector2(0,720)).add(new Vector2(MathUtils.cos(angle)*length, MathUtils.sin(angle)*length));										
						} else {
							// level % 6 turns the global 0-based level into this area's row.
							circlePos = new Vector2(levelSpot[areaNum-1][level%NUM_LEVELS_IN_AREA]).add(new Vector2(MathUtils.cos(angle)*length, MathUtils.sin(angle)*length));
						}
					}
					
					// scaledLength, 80*scale, equals half the drawn size, so the test circle
					// matches the decal's footprint.
					if (!collides(circlePos, (int)scaledLength )) {
						
						int targetSize = (int)(160 * scale);				
						
						// Scales the 160x160 decal to targetSize and centres it on circlePos,
						// treating its y as a pixmap row.
						mapPixmap.drawPixmap(mapDecals.get(type), 0, 0, 160, 160, (int)(circlePos.x-targetSize/2), (int)(circlePos.y-targetSize/2), targetSize, targetSize);
					}
				}
			}
			firstLevelAdjust = false;
		}
		
		Gdx.app.debug("Drabelia", "mapPixmap size: " + mapPixmap.getWidth() + ", " + mapPixmap.getHeight());
		mapPixmaps.add(mapPixmap);
	}
	
	/**
	 * Logs the UTC time of day derived from epoch milliseconds, with no time zone applied.
	 */
	private void debugTime(String message) {
		// Get current time
		long time = System.currentTimeMillis();
		Gdx.app.debug("Drabelia", message + " ******* TIME: " + (time/1000/60/60)%24 + ":" + (time/1000/60)%60 + ":" + (time/1000)%60 + "-" + time%1000);		
	}
	
	/**
	 * Returns a new pixmap in which row y holds source row height-1-y; the source is left
	 * unchanged.
	 */
	public Pixmap flipPixmap(Pixmap src) {
	    final int width = src.getWidth();
	    final int height = src.getHeight();
	    Pixmap flipped = new Pixmap(width, height, src.getFormat());

	    for (int x = 0; x < width; x++) {
	        for (int y = 0; y < height; y++) {
	            flipped.drawPixel(x, y, src.getPixel(x, height - y - 1));
	        }
	    }
	    return flipped;
	}
	
	/**
	 * Box-Muller transform (sine branch) with mean 0 and deviation 1; it draws from the shared
	 * random field, so output follows the seed constructMap last set.
	 */
	float gaussianRandom() {
		float mean = 0.0f;
		float sd = 1.0f;
	    float u1 = random.nextFloat();
	    float u2 = random.nextFloat();
	    float randStdNormal = (float) Math.sqrt(-2.0 * Math.log(u1)) * MathUtils.sin(MathUtils.PI2 * u2);
	    float randNormal =  mean + sd * randStdNormal;
	    return randNormal; 
	}
	
	/**
	 * Truncates positions to ints and returns on the first avoid circle hit.
	 */
	boolean collides(Vector2 pos, int radius) {
		for (int i=0; i<avoidCircles.size; ++i) {
			if (circlesColliding((int)pos.x, (int)pos.y, radius, (int)avoidCircles.get(i).pos.x, (int)avoidCircles.get(i).pos.y, avoidCircles.get(i).radius)) {
				return true; //1 hit enough
			}
		}
		return false;
	}
	
	/**
	 * Compares squared distance with the squared radius sum, strictly less: circles at (0,0) r10
	 * and (30,0) r20 give 900 < 900, false, so touching does not count.
	 */
	boolean circlesColliding(int x1, int y1, int radius1, int x2, int y2, int radius2) {
	    int dx = x2 - x1;
	    int dy = y2 - y1;
	    int radii = radius1 + radius2;
	    return (dx * dx) + (dy * dy) < (radii * radii);
	}
	
	/**
	 * Loads the area's opaque mask and lowers its alpha with the brush around each open spot of
	 * this area. It also clears the previous area's last spot and, once all six are open, the next
	 * area's first spot, so the edges by the seams are uncovered. Mask rows are y-down, hence 720
	 * - y in every placement.
	 */
	private void constructMask(int areaNum, int levelsOpen) {
		String [] masks = {
				"textures/maps/maskforest.png",
				"textures/maps/maskenergy.png",
				"textures/maps/maskgems.png"
		};
		
		Pixmap maskPixmap = new Pixmap(Gdx.files.internal(masks[areaNum-1]));
		
		maskPixmap.setFilter(Pixmap.Filter.BiLinear);
		// With Blending.None, drawPixel in extendAlpha writes the exact value; source-over
		// blending would keep the old opaque pixel showing.
		maskPixmap.setBlending(Pixmap.Blending.None);
		
		Pixmap maskBrushPixmap = new Pixmap(Gdx.files.internal("textures/maps/maskbrush2.png"));
		
		// Centres the brush on each spot.
		Vector2 maskOrigin = new Vector2(maskBrushPixmap.getWidth() / 2, maskBrushPixmap.getHeight() / 2);
		
		for (int i=0; i<levelsOpen; ++i) {
			extendAlpha(maskPixmap, maskBrushPixmap, (int)(levelSpot[areaNum-1][i].x-maskOrigin.x), (int)(720-levelSpot[areaNum-1][i].y-maskOrigin.y));
		}
		
		if (areaNum-1 > 0) {
			Vector2 lastAreaModification = new Vector2(levelSpot[areaNum-2][5]);
			lastAreaModification.y -= 720;
			extendAlpha(maskPixmap, maskBrushPixmap, (int)(lastAreaModification.x-maskOrigin.x), (int)(720-lastAreaModification.y-maskOrigin.y));
		}	
		
		if (areaNum < 3 && levelsOpen == 6) { //Add some of next area
			Vector2 nextAreaModification = new Vector2(levelSpot[areaNum][0]);
			nextAreaModification.y += 720;
			extendAlpha(maskPixmap, maskBrushPixmap, (int)(nextAreaModification.x-maskOrigin.x), (int)(720-nextAreaModification.y-maskOrigin.y));			
		}
		
		maskBrushPixmap.dispose();
		
		// The default blending is restored for later work on this pixmap.
		maskPixmap.setBlending(Pixmap.Blending.SourceOver); //Reset to default
		
		maskPixmaps.add(maskPixmap);		
	}
	
	/**
	 * Copies the brush over the target, keeping the lower alpha of the two while leaving the
	 * target's RGB, and clips to the target's bounds. Target alpha 255 with brush 0 becomes 0;
	 * target 60 with brush 128 stays 60.
	 */
	void extendAlpha(Pixmap targetPixmap, Pixmap sourcePixmap, int xPos, int yPos) {
		int endX = sourcePixmap.getWidth();
		int endY = sourcePixmap.getHeight();
		
		int targetEndX = targetPixmap.getWidth() - 1;
		int targetEndY = targetPixmap.getHeight() - 1;
		
		for (int y=0; y<endY; ++y) {
			if (yPos+y >= 0 && yPos+y <= targetEndY) {
				for (int x=0; x<endX; ++x) {
					if (xPos+x >= 0 && xPos+x <= targetEndX) {
						int sourcePixel = sourcePixmap.getPixel(x,y);
						int targetPixel = targetPixmap.getPixel(xPos+x, yPos+y);
						
						// RGBA8888 getPixel packs alpha into the low byte.
						int aS = sourcePixel & 0xFF;
						int aT = targetPixel & 0xFF;
						if (aS<aT) {
							targetPixmap.drawPixel(xPos+x, yPos+y, (targetPixel & 0xFFFFFF00) | aS); 
						}
					}
				}
			}
		}
	}
	
	/**
	 * Draws the level card (tinted background, name, screenshot frame, stars and statistics) into
	 * an off-screen 400x640 frame buffer with its own batch and camera. It reads the pixels back
	 * and replaces popupTexture with them.
	 */
	private void constructPopupTexture(int level) {
		SpriteBatch sb = new SpriteBatch();
		
		OrthographicCamera tempCamera = new OrthographicCamera();
		// A camera sized to the buffer makes one unit one pixel, with y up from the bottom edge.
		tempCamera.setToOrtho(false, 400, 640);
		tempCamera.update();
		sb.setProjectionMatrix(tempCamera.combined);
		
		FrameBuffer fb = new FrameBuffer(Pixmap.Format.RGBA8888, 400, 640, false);
		
		fb.begin();
       	sb.begin();
		
      	sb.setColor(levelSelectorColor[level-1]);
		sb.draw(game.assetManager.get("textures/levelselectgraybgr.png", Texture.class), 0, 0);
					
		sb.setColor(Color.WHITE);
		BitmapText.draw(sb, LevelData.getLevelName(level).toUpperCase(), new Vector2(200,585), 0, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, levelSelectorColor[level-1]);

		Gdx.app.debug("Drabelia", "Level: " + level);
	
		
      	sb.setColor(levelSelectorColor[level-1]);
		sb.draw(game.assetManager.get("textures/levelselectlevelframe.png", Texture.class), 267, 400);

		sb.setColor(Color.WHITE);
		sb.draw(game.loadImage("levels/screenshot" + Integer.toString(level) + ".png"), 270, 403);

		//SCORE AND STATISTICS
		
		BitmapText.draw(sb, "RATING:", new Vector2(30,540), 1, game.assetManager.get("textures/fontwhite10x17.png", Texture.class), 10, 17, 1.0f, Color.WHITE);
		
		Vector2 starPos = new Vector2(30,510);
		for (int j=0; j<ScoreManager.getInstance().getTotalRating(level); ++j) {
			sb.draw(game.assetManager.get("textures/ratingstarsheet.png", Texture.class), starPos.x, starPos.y, 0, 0, 32, 32);
			starPos.x += 28;
		}
		for (int j=0; j<5-ScoreManager.getInstance().getTotalRating(level); ++j) {
			sb.draw(game.assetManager.get("textures/stargray.png", Texture.class), starPos.x, starPos.y);
			starPos.x += 28;
		}

		BitmapText.draw(sb, "HIGH SCORE:", new Vector2(30,475), 1, game.assetManager.get("textures/fontwhite10x17.png", Texture.class), 10, 17, 1.0f, Color.WHITE);
		BitmapText.draw(sb, Integer.toString(ScoreManager.getInstance().getHighScore(level)), new Vector2(30,437), 1, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, levelSelectorColor[level-1]);

		BitmapText.draw(sb, "MAX SPEED MULTIPLIER:", new Vector2(30,410), 1, game.assetManager.get("textures/fontwhite10x17.png", Texture.class), 10, 17, 1.0f, Color.WHITE);
		BitmapText.draw(sb, Integer.toString(ScoreManager.getInstance().getMaxStreak1(level)) + "X", new Vector2(30,373), 1, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, levelSelectorColor[level-1]);

		BitmapText.draw(sb, "MAX REMOVAL LENGTH:", new Vector2(30,345), 1, game.assetManager.get("textures/fontwhite10x17.png", Texture.class), 10, 17, 1.0f, Color.WHITE);
		BitmapText.draw(sb, Integer.toString(ScoreManager.getInstance().getMaxStreak2(level)), new Vector2(30,308), 1, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, levelSelectorColor[level-1]);			

		BitmapText.draw(sb, "TOTAL PLAY SESSIONS:", new Vector2(30,280), 1, game.assetManager.get("textures/fontwhite10x17.png", Texture.class), 10, 17, 1.0f, Color.WHITE);
		BitmapText.draw(sb, Long.toString(StatisticsManager.getInstance().getSessions(level)), new Vector2(30,243), 1, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, levelSelectorColor[level-1]);
		
		long playtime = StatisticsManager.getInstance().getTime(level);

		// Milliseconds to h:m:s, with hours taken modulo 24: 3,723,000 ms gives 01:02:03.
		int seconds = (int) (playtime / 1000) % 60 ;
		int minutes = (int) ((playtime / (1000*60)) % 60);
		int hours = (int) ((playtime / (1000*60*60)) % 24);
		
		String playtimeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
		
		BitmapText.draw(sb, "TOTAL PLAY TIME:", new Vector2(30,215), 1, game.assetManager.get("textures/fontwhite10x17.png", Texture.class), 10, 17, 1.0f, Color.WHITE);
		sb.setColor(levelSelectorColor[level-1]);
		BitmapText.draw(sb, playtimeString, new Vector2(30,178), 1, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.7f, levelSelectorColor[level-1]);
		sb.setColor(Color.WHITE);
		
       	sb.end();
       	
		// Reads while the frame buffer is still bound, so the pixels come from it; this must stay
		// before fb.end.
		Pixmap popupPixmap = ScreenUtils.getFrameBufferPixmap(0, 0, 400, 640);
		Gdx.app.debug("Drabelia", "popupPixmap size: " + popupPixmap.getWidth() + ", " + popupPixmap.getHeight());

       	fb.end(); 

       	fb.dispose();
       	sb.dispose();
       	
		// The previous card is released before its replacement is assigned.
		if (popupTexture != null) {
			popupTexture.dispose();
		}
		
		popupTexture = new Texture(popupPixmap);
		popupPixmap.dispose();
	}
	
	/**
	 * Swallows every key until the worker thread finishes. Afterwards, Back closes a fully open
	 * card or otherwise fades to the main menu, and each key is still passed to the base handler,
	 * whose result is returned.
	 */
	@Override
	public boolean keyDown(int keycode) {
		boolean handled;
		
		if (!backgroundInitDone) {
			Gdx.app.debug("Drabelia", "Back pressed during init, blocked!");
			handled = true;
		} else {
		 
			if (keycode == Input.Keys.BACK) {
				if (popupStatus == 3) {
					closePopup();
				} else {
					fadeInto(new MainMenuScreen(game));
				}
			}
		
			handled = super.keyDown(keycode);
		}
		return handled;
	}
}
