/*
 * Runs one timed level of the chain game. The constructor builds a looping track from per-level
 * control points, places a first track follower and a free roamer, and registers the background,
 * info panel and text components with draw orders. Each frame, render animates the gradient
 * background and applies any one-frame camera zoom. It then updates the registered components
 * unless paused, spawns free roamers and destroyers from LevelData timings, and announces stars as
 * the score and track streaks cross their thresholds. When the countdown reaches zero,
 * MarkGameOver stops input and music, and after a 2.5 second delay EndGame computes the star
 * rating and fades to the level stats screen. The pause menu's buttons call back through
 * handleAction to resume, retry or exit.
 */
package com.drabelia.chainliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.drabelia.chainliens.gameplayobjetcs.Destroyer;
import com.drabelia.chainliens.gameplayobjetcs.FreeRoamer;
import com.drabelia.chainliens.gameplayobjetcs.HighScoreTextFlyer;
import com.drabelia.chainliens.gameplayobjetcs.LevelNameTextFlyer;
import com.drabelia.chainliens.gameplayobjetcs.Track;
import com.drabelia.chainliens.gameplayobjetcs.TrackFollower;
import com.drabelia.framework.AnimatedTexture;
import com.drabelia.framework.AudioManager;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.BitmapNumber;
import com.drabelia.framework.BitmapText;
import com.drabelia.framework.Button;
import com.drabelia.framework.CatmullRomPath2D;
import com.drabelia.framework.CountDown;
import com.drabelia.framework.EventLog;
import com.drabelia.framework.InfoPanel;
import com.drabelia.framework.MultiAnimBgrDrawer;
import com.drabelia.framework.ScoreManager;
import com.drabelia.framework.Sprite2D;
import com.drabelia.framework.TextScrollerComponent;
import com.drabelia.framework.UIActionListener;

/**
 * Acts as the listener for its own pause menu buttons, which are given this screen as their
 * listener when they are built.
 */
public class PlayScreen extends BaseScreen implements UIActionListener {

    /**
     * Set only by MarkGameOver. Once true, the spawn and star logic in render stops, and the
     * game-over image is drawn on every frame.
     */
    boolean isGameOver = false;
    /**
     * When true, render stops updating once the transition delay has run out.
     */
    boolean moveToHighScore = false;

    public final int HUDDrawOrder = 1000;

    int frameRate = 0; // This should be only the drawn framerate
    int frameCounter = 0;
    float elapsedTime = 0;

    /**
     * Seconds since the last free roamer or destroyer spawn. Each grows by delta on ongoing frames
     * and goes back to zero when that kind spawns.
     */
    float freeRoamerDelayElapsed = 0;
    float destroyerDelayElapsed = 0;

    /**
     * Holds the countdown value divided by 20, so each 20 second mark adds its message only once.
     * The value -1 matches no mark, which lets the first one show.
     */
    int lastInfoPanelTime = -1; // remember when infoPanel is last updated
    /**
     * Hue in 0 to 1 for each of the four background gradient colors, and the amount each hue
     * advances per rendered frame.
     */
    float bgrColorHues[] = new float[4];
    float bgrColorDiffs[] = new float[4];

    /**
     * One-shot request: render applies cameraImpactZoom for a single frame and then clears the
     * flag, so the next frame returns to zoom 1.0 unless another impact is added.
     */
    boolean cameraImpact = false;
    float cameraImpactZoom;
    public void addCameraImpact(float impactZoom) {
        cameraImpact = true;
        cameraImpactZoom = impactZoom;
    }

    int level; // level number
    /**
     * Countdown length for this level. EndGame subtracts the remaining timer from the LevelData
     * playtime to get the time played.
     */
    int playTime;

    /**
     * Only advanced after game over, where it wraps back to zero whenever it exceeds 0.05.
     */
    float destroyElapsed;

    float pauseAlpha;

    CountDown countdown;
    BitmapNumber bitmapNumberDrawer;

    boolean isActive; // false while the pause menu is open
    /**
     * False while paused and also after the level ends, so super.render stops updating components
     * while drawing goes on. isActive alone tells the pause menu apart from the end of the level.
     */
    boolean isUpdating;
    /**
     * Also 2.5 at construction, so EndGame cannot run in the first 2.5 seconds. MarkGameOver sets
     * it back to 2.5 so the end waits again.
     */
    float transitionDelay; // time to wait until ending the level
    /**
     * Counts new-high-score celebrations. render only fires one while this is below 1, so it
     * happens once per screen.
     */
    int highScoreShowedTimes;

    MultiAnimBgrDrawer multiAnimBgrDrawer;
    InfoPanel infoPanel;
    CatmullRomPath2D path;
    Track track;
    TextScrollerComponent infoScroller;
    Texture scoreFont;
    Texture gameOverTexture;
    Texture pauseTexture;
    AnimatedTexture pauseAnimatedTexture;
    Sprite2D pauseSprite;
    Button resumeButton;
    Button retryButton;
    Button exitButton;
    /**
     * Each star announcement fires once: render sets the matching flag when it shows that star.
     */
    boolean shownLengthStar;
    boolean shownSpeedStar;
    boolean shownScore3Star;
    boolean shownScore2Star;
    boolean shownScore1Star;
    Vector2 previousTouchPosition;
    boolean touchReleased;

    /**
     * Builds the whole level before the first frame: timing, background, info panel, the track
     * from the level's control points, one follower already on the track, one free roamer, music
     * and the intro texts.
     */
    public PlayScreen(Chainliens gam, int level) {
        super(gam, false);
        EventLog.getInstance().putAppEvent("system", "screen.game");

        this.level = level;

        // In debug mode level 1 lasts 5 seconds. This only shortens the countdown; EndGame still
        // reads the LevelData playtime.
        if (Chainliens.debugMode && level == 1) {
            playTime = 5;
        } else {
            playTime = LevelData.getPlaytime(level);
        }

        // background gradient
        bgrGradientColors = new Color[4];
        // Only the hues and their steps are seeded here. bgrGradientColors is refilled from them
        // in render on every frame.
        randomizeBgrGradient();

        destroyElapsed = 1.0f;
        pauseAlpha = 0.0f;

        // Added to updateables so it advances with the screen's updates. render starts it on the
        // first updating frame.
        countdown = new CountDown(playTime);
        updateables.add(countdown);

        bitmapNumberDrawer = new BitmapNumber();

        isActive = true;
        isUpdating = true;

        transitionDelay = 2.5f;

        highScoreShowedTimes = 0;

        Array<AnimatedTexture> textures = new Array<AnimatedTexture>();
        Array<Vector2> positions = new Array<Vector2>();
        // LevelBgrBuilder fills both arrays with this level's background animations and their
        // positions for the background drawer.
        LevelBgrBuilder.getLevelData(level, textures, positions);

        Gdx.app.debug("GameStudio", "Texture: " + textures);
        Gdx.app.debug("GameStudio", "Positions: " + positions);

        // init multi animation bgr
        multiAnimBgrDrawer = new MultiAnimBgrDrawer(this, textures, positions);
        // Draw order 0 puts the background beneath the rest. The info panel at 10000 sits above
        // everything, including the pause menu at 1000 to 1003.
        addGameComponent(multiAnimBgrDrawer, 0);

        // Info panel should be the very last
        infoPanel = Chainliens.createInfoPanel(this);
        addGameComponent(infoPanel, 10000);

        // reset spawn counters
        FreeRoamer.numFreeRoamersAlive = 0;
        Destroyer.numDestroyersAlive = 0;

        // define the used path
        Array<Vector2> testPathPoints;
        // Each case lists the looping path's control points with y measured downward. A level
        // number outside 1 to 19 leaves the list empty.
        testPathPoints = new Array<Vector2>(Vector2.class);
        switch (level) {
            case 1:
                testPathPoints.add(new Vector2(80, 80));
                testPathPoints.add(new Vector2(240, 120));
                testPathPoints.add(new Vector2(400, 80));
                testPathPoints.add(new Vector2(360, 360));
                testPathPoints.add(new Vector2(400, 640));
                testPathPoints.add(new Vector2(240, 600));
                testPathPoints.add(new Vector2(80, 640));
                testPathPoints.add(new Vector2(120, 360));
                break;
            case 2:
                testPathPoints.add(new Vector2(220, 80));
                testPathPoints.add(new Vector2(310, 80));
                testPathPoints.add(new Vector2(400, 80));
                testPathPoints.add(new Vector2(440, 280));
                testPathPoints.add(new Vector2(400, 480));
                testPathPoints.add(new Vector2(340, 520));
                testPathPoints.add(new Vector2(290, 530));
                testPathPoints.add(new Vector2(280, 580));
                testPathPoints.add(new Vector2(260, 640));
                testPathPoints.add(new Vector2(170, 640));
                testPathPoints.add(new Vector2(80, 640));
                testPathPoints.add(new Vector2(40, 440));
                testPathPoints.add(new Vector2(80, 240));
                testPathPoints.add(new Vector2(140, 200));
                testPathPoints.add(new Vector2(190, 190));
                testPathPoints.add(new Vector2(200, 140));
                break;
            case 3:
                testPathPoints.add(new Vector2(240, 80));
                testPathPoints.add(new Vector2(400, 180));
                testPathPoints.add(new Vector2(80, 540));
                testPathPoints.add(new Vector2(240, 640));
                testPathPoints.add(new Vector2(400, 540));
                testPathPoints.add(new Vector2(80, 180));
                break;
            case 4:
                testPathPoints.add(new Vector2(240, 80));
                testPathPoints.add(new Vector2(400, 200));
                testPathPoints.add(new Vector2(400, 360));
                testPathPoints.add(new Vector2(400, 460));
                testPathPoints.add(new Vector2(320, 500));
                testPathPoints.add(new Vector2(240, 460));
                testPathPoints.add(new Vector2(320, 360));
                testPathPoints.add(new Vector2(400, 460));
                testPathPoints.add(new Vector2(360, 520));
                testPathPoints.add(new Vector2(160, 680));
                testPathPoints.add(new Vector2(80, 520));
                testPathPoints.add(new Vector2(40, 360));
                testPathPoints.add(new Vector2(80, 200));
                break;
            case 5:
                testPathPoints.add(new Vector2(200, 40));
                testPathPoints.add(new Vector2(280, 40));
                testPathPoints.add(new Vector2(300, 240));
                testPathPoints.add(new Vector2(460, 360));
                testPathPoints.add(new Vector2(270, 460));
                testPathPoints.add(new Vector2(280, 680));
                testPathPoints.add(new Vector2(200, 680));
                testPathPoints.add(new Vector2(120, 460));
                testPathPoints.add(new Vector2(20, 360));
                testPathPoints.add(new Vector2(120, 260));
                break;
            case 6:
                testPathPoints.add(new Vector2(240, 50));
                testPathPoints.add(new Vector2(360, 100));
                testPathPoints.add(new Vector2(190, 200));
                testPathPoints.add(new Vector2(430, 570));
                testPathPoints.add(new Vector2(240, 670));
                testPathPoints.add(new Vector2(120, 620));
                testPathPoints.add(new Vector2(290, 520));
                testPathPoints.add(new Vector2(50, 150));
                break;
            case 7:
                testPathPoints.add(new Vector2(240, 10));
                testPathPoints.add(new Vector2(470, 360));
                testPathPoints.add(new Vector2(10, 710));
                break;
            case 8:
                testPathPoints.add(new Vector2(240, 50));
                testPathPoints.add(new Vector2(390, 100));
                testPathPoints.add(new Vector2(430, 210));
                testPathPoints.add(new Vector2(430, 360));
                testPathPoints.add(new Vector2(430, 510));
                testPathPoints.add(new Vector2(290, 620));
                testPathPoints.add(new Vector2(240, 670));
                testPathPoints.add(new Vector2(190, 620));
                testPathPoints.add(new Vector2(50, 510));
                testPathPoints.add(new Vector2(50, 360));
                testPathPoints.add(new Vector2(50, 210));
                testPathPoints.add(new Vector2(90, 100));
                break;
            case 9:
                testPathPoints.add(new Vector2(240, 90));
                testPathPoints.add(new Vector2(390, 180));
                testPathPoints.add(new Vector2(240, 504));
                testPathPoints.add(new Vector2(150, 360));
                testPathPoints.add(new Vector2(240, 216));
                testPathPoints.add(new Vector2(330, 360));
                testPathPoints.add(new Vector2(240, 630));
                testPathPoints.add(new Vector2(90, 360));
                break;
            case 10:
                testPathPoints.add(new Vector2(100, 100));
                testPathPoints.add(new Vector2(340, 100));
                testPathPoints.add(new Vector2(240, 460));
                testPathPoints.add(new Vector2(380, 360));
                testPathPoints.add(new Vector2(380, 620));
                testPathPoints.add(new Vector2(100, 620));
                break;
            case 11:
                testPathPoints.add(new Vector2(240, 80));
                testPathPoints.add(new Vector2(360, 80));
                testPathPoints.add(new Vector2(400, 120));
                testPathPoints.add(new Vector2(360, 200));
                testPathPoints.add(new Vector2(140, 260));
                testPathPoints.add(new Vector2(200, 560));
                testPathPoints.add(new Vector2(240, 640));
                testPathPoints.add(new Vector2(280, 560));
                testPathPoints.add(new Vector2(280, 200));
                testPathPoints.add(new Vector2(120, 160));
                testPathPoints.add(new Vector2(80, 120));
                testPathPoints.add(new Vector2(120, 80));
                break;
            case 12:
                testPathPoints.add(new Vector2(240, 80));
                testPathPoints.add(new Vector2(280, 160));
                testPathPoints.add(new Vector2(280, 480));
                testPathPoints.add(new Vector2(420, 360));
                testPathPoints.add(new Vector2(120, 360));
                testPathPoints.add(new Vector2(160, 600));
                testPathPoints.add(new Vector2(200, 640));
                testPathPoints.add(new Vector2(200, 560));
                testPathPoints.add(new Vector2(200, 160));
                break;
            case 13:
                testPathPoints.add(new Vector2(80, 80));
                testPathPoints.add(new Vector2(240, 120));
                testPathPoints.add(new Vector2(400, 80));
                testPathPoints.add(new Vector2(280, 360));
                testPathPoints.add(new Vector2(400, 640));
                testPathPoints.add(new Vector2(240, 600));
                testPathPoints.add(new Vector2(80, 640));
                testPathPoints.add(new Vector2(200, 360));
                break;
            case 14:
                testPathPoints.add(new Vector2(240, 40));
                testPathPoints.add(new Vector2(440, 180));
                testPathPoints.add(new Vector2(200, 540));
                testPathPoints.add(new Vector2(240, 680));
                testPathPoints.add(new Vector2(280, 540));
                testPathPoints.add(new Vector2(40, 180));
                break;
            case 15:
                testPathPoints.add(new Vector2(200, 80));
                testPathPoints.add(new Vector2(360, 80));
                testPathPoints.add(new Vector2(300, 210));
                testPathPoints.add(new Vector2(450, 360));
                testPathPoints.add(new Vector2(270, 510));
                testPathPoints.add(new Vector2(280, 640));
                testPathPoints.add(new Vector2(60, 640));
                testPathPoints.add(new Vector2(120, 460));
                testPathPoints.add(new Vector2(30, 360));
                testPathPoints.add(new Vector2(120, 260));
                break;
            case 16:
                testPathPoints.add(new Vector2(240, 10));
                testPathPoints.add(new Vector2(280, 360));
                testPathPoints.add(new Vector2(470, 710));
                testPathPoints.add(new Vector2(240, 540));
                testPathPoints.add(new Vector2(10, 360));
                testPathPoints.add(new Vector2(150, 180));
                break;
            case 17:
                testPathPoints.add(new Vector2(240, 80));
                testPathPoints.add(new Vector2(360, 200));
                testPathPoints.add(new Vector2(400, 540));
                testPathPoints.add(new Vector2(240, 360));
                testPathPoints.add(new Vector2(140, 460));
                testPathPoints.add(new Vector2(240, 640));
                testPathPoints.add(new Vector2(280, 560));
                testPathPoints.add(new Vector2(280, 200));
                testPathPoints.add(new Vector2(120, 160));
                testPathPoints.add(new Vector2(80, 120));
                testPathPoints.add(new Vector2(120, 80));
                break;
            case 18:
                testPathPoints.add(new Vector2(240, 80));
                testPathPoints.add(new Vector2(360, 160));
                testPathPoints.add(new Vector2(310, 260));
                testPathPoints.add(new Vector2(410, 360));
                testPathPoints.add(new Vector2(400, 640));
                testPathPoints.add(new Vector2(80, 640));
                testPathPoints.add(new Vector2(70, 560));
                testPathPoints.add(new Vector2(270, 460));
                testPathPoints.add(new Vector2(120, 360));
                break;
            case 19:
                testPathPoints.add(new Vector2(240, 80));
                testPathPoints.add(new Vector2(280, 160));
                testPathPoints.add(new Vector2(280, 560));
                testPathPoints.add(new Vector2(240, 640));
                testPathPoints.add(new Vector2(200, 560));
                testPathPoints.add(new Vector2(200, 160));
                break;

            default:
                break;
        }

        // mirror y, else a tad difficult to see
        for (int i = 0; i < testPathPoints.size; i++) {
            Vector2 tempVector = testPathPoints.get(i);
            // Flips each point around y = 400; for example, (80, 80) becomes (80, 720).
            tempVector.y = 800.0f - tempVector.y;
        }

        // The same path object is handed to the track below, which every follower, roamer and
        // destroyer receives.
        path = new CatmullRomPath2D(testPathPoints.toArray(), 100, true);

        // create the track with its walls
        track = new Track(
                this,
                path,
                game.assetManager.get("textures/trackpad" + LevelData.getTrackTextureIndex(level) + ".png", Texture.class),
                new AnimatedTexture(
                        true,
                        game.assetManager.get("textures/wall" + LevelData.getWallTextureIndex(level) + "animated.png", Texture.class),
                        new Vector2(48f, 48f),
                        0f,
                        1f,
                        10, 10),
                LevelData.getTrackClickSoundName(level),
                LevelData.getWallBounce(level),
                LevelData.getTrackFriction(level),
                infoPanel);

        // Added without a draw order, unlike the background and the info panel.
        addGameComponent(track);

        // Construct the first follower on the track
        int type = MathUtils.random(2);
        // The last argument is 10 plus a random 0 to 10, giving 10 to 20, so sprites built
        // separately get differing values.
        AnimatedTexture anim = new AnimatedTexture(
                true,
                game.assetManager.get("textures/chainlien" + Integer.toString(type) + ".png", Texture.class),
                new Vector2(48f, 48f),
                0f,
                1f,
                20, MathUtils.random(10) + 10);

        TrackFollower firstFollower = new TrackFollower(
                this,
                anim,
                new Vector2(-96f, 0f),
                0f,
                Vector2.Zero,
                track,
                0,
                type,
                1.0f);

        // MathUtils.random() returns a float in [0, 1), passed as the follower's first placement
        // value on the track.
        track.addFollower(firstFollower, MathUtils.random(), 0f);
        AudioManager.getInstance().playSound("magicwand");

        // Construct a free moving (unmanaged) player, random x,y
        type = MathUtils.random(2);
        anim = new AnimatedTexture(
                true,
                game.assetManager.get("textures/chainlien" + Integer.toString(type) + ".png", Texture.class),
                new Vector2(48f, 48f),
                0f,
                1f,
                20, MathUtils.random(10) + 10);

        FreeRoamer freeRoamer = new FreeRoamer(
                this,
                anim,
                MathUtils.random(3),
                LevelData.getFreeRoamerSpeed(level),
                track,
                type);

        addGameComponent(freeRoamer);

        AudioManager.getInstance().playMusic("music", true, true);

        // show level name
        String levelString = "Level " + level;
        // The level name is upper-cased, so level 4 shows LEVEL 4.
        addGameComponent(new LevelNameTextFlyer(this, levelString.toUpperCase(), new Vector2(240.0f, 440.0f)));

        // show info text scroller
        infoScroller = new TextScrollerComponent(this,
                "+1 star for each " + LevelData.getScoreStarMapping(level) + " points (max 3 stars), " +
                        "+1 star for a speed " + LevelData.getStreak1StarMapping(level) + "x crash, " +
                        "+1 star for a length " + LevelData.getStreak2StarMapping(level) + " crash. Good luck!",
                82, false, game.assetManager.get("textures/fontwhite24x40.png", Texture.class), 24, 40, 0.8f, new Color(0x5bbeffff));
        addGameComponent(infoScroller);

        // The HUD uses the same 24 by 40 glyph font texture as the scroller.
        scoreFont = gam.assetManager.get("textures/fontwhite24x40.png", Texture.class);
        gameOverTexture = gam.assetManager.get("textures/gameover.png", Texture.class);
        pauseTexture = gam.assetManager.get("textures/pausedtext.png", Texture.class);
        // The pause text is wrapped as a 1 by 1 animation so that a Sprite2D can show it in
        // pauseGame.
        pauseAnimatedTexture = new AnimatedTexture(true, pauseTexture, Vector2.Zero, 0.0f, 1.0f, 1, 1);

        // Star flags start cleared, so each star can be announced once in this level.
        shownLengthStar = false;
        shownSpeedStar = false;
        shownScore3Star = false;
        shownScore2Star = false;
        shownScore1Star = false;
    }

    /**
     * Each hue starts at a random point and gets its own per-frame step between 0.0001 and 0.001.
     * At 60 frames per second, a step of 0.001 cycles the hue in about 17 seconds and a step of
     * 0.0001 in about 167.
     */
    void randomizeBgrGradient() {
        for (int i = 0; i < 4; i++) {
            bgrColorDiffs[i] = MathUtils.random(0.0001f, 0.001f);
            bgrColorHues[i] = MathUtils.random(0.0f, 1.0f);
        }
    }

    /**
     * Runs every frame, paused or not. The background and camera come first, then super.render
     * with the update flag, then the game rules only while updating. The HUD and game-over image
     * come last and are drawn even while paused.
     */
    @Override
    public void render(float delta) {
        // animated background by animating the gradients
        for (int i = 0; i < 4; i++) {
            // Steps are per frame, not per second, so the drift speed follows the frame rate. A
            // hue past 1.0 jumps back to 0, which is the same hue.
            bgrColorHues[i] += bgrColorDiffs[i];
            if (bgrColorHues[i] > 1.0f) {
                bgrColorHues[i] = 0.0f;
            }

            // shift RGB up a byte and add full alpha
            if (i < 2) {
                // The first two colors use saturation 0.5 and brightness 0.1, which is very dark;
                // the last two use 0.8 and 1.0, which is bright. After the shift the 24 RGB bits
                // fill the top of an RGBA8888 value, and 0xff becomes opaque alpha.
                bgrGradientColors[i] = new Color(HSBtoRGB(bgrColorHues[i], 0.5f, 0.1f) << 8 | 0xff);
            } else {
                bgrGradientColors[i] = new Color(HSBtoRGB(bgrColorHues[i], 0.8f, 1.0f) << 8 | 0xff);
            }
        }

        // do the camera impact
        if (cameraImpact) {
            // Only the frame right after addCameraImpact gets the zoom; every other frame resets
            // it to 1.0.
            camera.zoom = cameraImpactZoom;
            cameraImpact = false;
        } else {
            camera.zoom = 1.0f;
        }

        // The game rules below run after the components have had this frame's update.
        super.render(delta, isUpdating); // if paused, don't update

        if (isUpdating) { // Here it's important it's not paused
            // if countdown is not started, start it
            if (!countdown.Started()) {
                // Started here rather than in the constructor, so the countdown does not begin
                // until the first updating frame.
                countdown.StartCountDown();
            }

            // if timer is out, game over
            if (countdown.getTimerValue() == 0 && !isGameOver) {
                // The isGameOver check makes this fire once, even though the timer stays at 0
                // afterwards.
                MarkGameOver();
            }

            if (isActive) { // Actual game, also end sequences
                // wait a bit if we had a game over situation
                if (transitionDelay > 0) {
                    // Clamped at 0 so the else branch runs on the following frames.
                    transitionDelay -= delta;
                    if (transitionDelay < 0) transitionDelay = 0;
                } else {
                    // end game if waited enough after game over
                    if (moveToHighScore) {
                        isUpdating = false; // just stop updating for a while
                    }

                    // EndGame clears isUpdating, so this whole block, and with it EndGame, runs
                    // only once.
                    if (isGameOver) {
                        EndGame();
                    }
                }

                // game ongoing
                if (!isGameOver) {
                    // resume time counter if necessary
                    if (countdown.Paused()) {
                        // Needed after a pause: pauseGame stops the countdown and the scroller,
                        // and resumeGame leaves restarting them to these checks.
                        countdown.ContinueCountDown();
                    }

                    // resume info scrolling
                    if (infoScroller.isPaused()) {
                        infoScroller.resume();
                    }

                    // show something every 20 secs. Use now time / 20 to shortcut maths
                    if (infoPanel.freeSpace() && (countdown.getTimerValue() % 20 == 0) && ((countdown.getTimerValue() / 20) != lastInfoPanelTime)) {
                        infoPanel.addText(Integer.toString(countdown.getTimerValue()) + " SECONDS TO GO..", 0, new Color(1.0f, 1.0f, 0.8784314f, 1.0f), false); // Always visible
                        lastInfoPanelTime = countdown.getTimerValue() / 20;
                    }

                    // Here check level specifics
                    freeRoamerDelayElapsed += delta;
                    // Because of the OR, the delay is bypassed while fewer free roamers are alive
                    // than the level's concurrency. In that case this branch runs on every
                    // updating frame.
                    if (freeRoamerDelayElapsed > LevelData.getFreeRoamerDelay(level) || FreeRoamer.numFreeRoamersAlive < LevelData.getFreeRoamerConcurrency(level)) { // if it's been a while since roaming spawned, spawn a new one
                        freeRoamerDelayElapsed = 0;
                        // Construct a free moving (unmanaged) player, random x,y
                        int type = MathUtils.random(2);
                        AnimatedTexture anim = new AnimatedTexture(
                                true,
                                game.assetManager.get("textures/chainlien" + Integer.toString(type) + ".png", Texture.class),
                                new Vector2(48f, 48f),
                                0f,
                                1f,
                                20, MathUtils.random(10) + 10);

                        FreeRoamer freeRoamer = new FreeRoamer(
                                this,
                                anim,
                                MathUtils.random(3),
                                LevelData.getFreeRoamerSpeed(level),
                                track,
                                type);

                        addGameComponent(freeRoamer);
                    }

                    destroyerDelayElapsed += delta;
                    // Unlike free roamers, a destroyer needs both conditions: the delay has passed
                    // and the alive count is below the concurrency limit.
                    if (destroyerDelayElapsed > LevelData.getDestroyerDelay(level) && Destroyer.numDestroyersAlive < LevelData.getDestroyerConcurrency(level)) {
                        destroyerDelayElapsed = 0;
                        // Construct a destroyer
                        AnimatedTexture anim = new AnimatedTexture(
                                true,
                                game.assetManager.get("textures/destroyer.png", Texture.class),
                                new Vector2(48f, 48f),
                                0f,
                                1f,
                                20, MathUtils.random(10) + 10);

                        Destroyer destroyer = new Destroyer(
                                this,
                                anim,
                                MathUtils.random(3),
                                LevelData.getDestroyerSpeed(level),
                                track);

                        addGameComponent(destroyer);
                    }

                    // check stars and notify
                    if (!shownScore1Star && Chainliens.getScore() >= LevelData.getScoreStarMapping(level)) {
                        showStar(0);
                        infoPanel.addText("STAR EARNED FOR SCORE!", 3, new Color(0.5647059f, 0.93333334f, 0.5647059f, 1.0f), true);
                        shownScore1Star = true;
                    }

                    if (!shownScore2Star && Chainliens.getScore() >= LevelData.getScoreStarMapping(level) * 2) {
                        showStar(0);
                        infoPanel.addText("STAR EARNED FOR SCORE!", 3, new Color(0.5647059f, 0.93333334f, 0.5647059f, 1.0f), true);
                        shownScore2Star = true;
                    }

                    if (!shownScore3Star && Chainliens.getScore() >= LevelData.getScoreStarMapping(level) * 3) {
                        showStar(0);
                        infoPanel.addText("STAR EARNED FOR SCORE!", 3, new Color(0.5647059f, 0.93333334f, 0.5647059f, 1.0f), true);
                        shownScore3Star = true;
                    }

                    // The speed and length stars compare the track's best values so far, the same
                    // values EndGame passes to the stats screen.
                    if (!shownSpeedStar && track.getMaxSpeedMultiplier() >= LevelData.getStreak1StarMapping(level)) {
                        showStar(1);
                        infoPanel.addText("STAR EARNED FOR SPEED!", 3, new Color(0.5647059f, 0.93333334f, 0.5647059f, 1.0f), true);
                        shownSpeedStar = true;
                    }

                    if (!shownLengthStar && track.getMaxRemoved() >= LevelData.getStreak2StarMapping(level)) {
                        showStar(2);
                        infoPanel.addText("STAR EARNED FOR LENGTH!", 3, new Color(0.5647059f, 0.93333334f, 0.5647059f, 1.0f), true);
                        shownLengthStar = true;
                    }
                } else { // Game is over, everything stops running though draw to screen still happens

                    destroyElapsed += delta;
                    if (destroyElapsed > 0.05f) {
                        destroyElapsed = 0.0f;
                    }
                }
            }
        }

        // The HUD is drawn every frame, also while paused and after game over, from the static
        // score and the countdown's current value.
        BitmapText.draw(batch, String.format("SCORE: %d", Chainliens.getScore()), new Vector2(10.0f, 750.0f), 1, scoreFont, 24, 40, 0.7f, Color.WHITE);
        BitmapText.draw(batch, String.format("TIME: %d", countdown.getTimerValue()), new Vector2(470.0f, 750.0f), 2, scoreFont, 24, 40, 0.7f, Color.WHITE);

        // Checked every frame, but highScoreShowedTimes stops it after the first time the score
        // passes the stored best for this level.
        if (ScoreManager.getInstance().getHighScore(level) < Chainliens.getScore() && highScoreShowedTimes < 1) {
            addGameComponent(new HighScoreTextFlyer(this, "GOOD JOB!", new Vector2(240.0f, 480.0f)), 500);
            addGameComponent(new HighScoreTextFlyer(this, "NEW HIGH SCORE!", new Vector2(240.0f, 400.0f)), 500);
            infoPanel.addText("NEW HIGH SCORE!!!", 1, new Color(0.5647059f, 0.93333334f, 0.5647059f, 1.0f), true);
            highScoreShowedTimes++;
            AudioManager.getInstance().playSound("applause");
        }

        if (isGameOver) {
            // Centered at (240, 440) using integer halves of the texture size. For example, a 300
            // by 100 image is drawn at (90, 390).
            batch.draw(gameOverTexture, 240 - gameOverTexture.getWidth() / 2, 440 - gameOverTexture.getHeight() / 2);
        }

        // The batch is closed before handleFade, so the fade is drawn after all of this frame's
        // sprites.
        batch.end();

        handleFade(); // draw black fadein/out
    }

    /**
     * type indexes the three texture names: 0 for score, 1 for speed and 2 for length. Any other
     * value throws ArrayIndexOutOfBoundsException.
     */
    private void showStar(int type) {
        String textureNames[] = new String[] { "staranimscore", "staranimspeed", "staranimlength" };
        Texture texture = game.assetManager.get("textures/" + textureNames[type] + ".png", Texture.class);

        // Frame width and height are both half the texture height, for example 64 by 64 for a
        // texture 128 pixels high.
        AnimatedTexture animTexture = new AnimatedTexture(
                true,
                texture,
                new Vector2(texture.getHeight() / 2, texture.getHeight() / 2), // Texture rows are square
                0.0f,
                1.0f,
                20,
                40);

        // The star appears at the same point as the level name and the game-over image.
        addGameComponent(new Sprite2D(this, animTexture, new Vector2(240.0f, 440.0f), 4.0f, Vector2.Zero));
    }

    /**
     * Called from render when the countdown reaches 0, and public, so other code can end the level
     * too. It restarts the 2.5 second delay that EndGame waits for.
     */
    public void MarkGameOver() {
        isGameOver = true;
        transitionDelay = 2.5f;
        countdown.StopCountDown();

        AudioManager.getInstance().playMusic("gameovermusic", false, true);

        // Input stays off for the rest of this screen; nothing in this class restores it.
        Gdx.input.setInputProcessor(null); // ignore inputs

        // stop wall panning, since the game ended while clicking
        track.handlePanStop(0, 0);
    }

    /**
     * Reports only the pause menu. After game over isActive stays true, so this returns false.
     */
    public boolean gamePaused() {
        return !isActive; // in pause menu
    }

    /**
     * Reads the track's best streaks once and passes them both to the stats screen and to
     * calcStarRating. Time played is the level's playtime minus the remaining seconds.
     */
    private void EndGame() {
        // move to level stats screen
        int levelStreak1 = track.getMaxSpeedMultiplier();
        int levelStreak2 = track.getMaxRemoved();

        fadeInto(new LevelStatsScreen(game, level, 1.0f, Chainliens.getScore(),
                levelStreak1, levelStreak2, calcStarRating(Chainliens.getScore(), levelStreak1, levelStreak2), LevelData.getPlaytime(level) - countdown.getTimerValue()));

        // Without this, render would call EndGame again on every frame, since isGameOver stays
        // true and transitionDelay stays 0.
        isUpdating = false; // stop updating for a moment
    }

    /**
     * Score stars use integer division capped at 3, and each streak threshold met adds one, for a
     * maximum of 5. Example: mapping 1000, score 2500, speed met, length not gives 2 + 1 = 3. The
     * mapping must be non-zero, or the division throws ArithmeticException.
     */
    private int calcStarRating(int endScore, int endStreak1, int endStreak2) {
        int stars = Math.min(3, endScore / LevelData.getScoreStarMapping(level));
        if (endStreak1 >= LevelData.getStreak1StarMapping(level)) {
            stars++;
        }
        if (endStreak2 >= LevelData.getStreak2StarMapping(level)) {
            stars++;
        }
        return stars;
    }

    private void pauseGame() {
        // The guard keeps a second call, such as an app pause arriving while the menu is open,
        // from building duplicate buttons.
        if (!gamePaused()) {
            AudioManager.getInstance().stopMusic();
            countdown.PauseCountDown();
            infoScroller.pause(); // stop scrolling if this was active

            // create the visual and menu
            pauseSprite = new Sprite2D(this, pauseAnimatedTexture, new Vector2(0, 80), 0.0f, Vector2.Zero);
            addGameComponent(pauseSprite, 1000);

            // add buttons
            resumeButton = new Button(this, game.assetManager.get("textures/buttonresume.png", Texture.class), new Vector2(192.0f, 419.0f),  this);
            addGameComponent(resumeButton, 1001);

            retryButton = new Button(this, game.assetManager.get("textures/buttonretry.png", Texture.class), new Vector2(192.0f, 295.0f),  this);
            addGameComponent(retryButton, 1002);

            exitButton = new Button(this, game.assetManager.get("textures/buttonexit.png", Texture.class), new Vector2(192.0f, 171.0f),  this);
            addGameComponent(exitButton, 1003);

            // Both flags drop, so render still draws but no longer updates components or runs the
            // game rules.
            isActive = false;
            isUpdating = false;
        }
    }

    /**
     * The menu is removed and the music that pauseGame stopped starts again. The countdown and the
     * info scroller are resumed by render on the next updating frame, through their
     * Paused()/isPaused() checks.
     */
    private void resumeGame() {
        // remove visuals
        removeGameComponent(pauseSprite);

        removeGameComponent(resumeButton);
        removeGameComponent(retryButton);
        removeGameComponent(exitButton);

        AudioManager.getInstance().playMusic("music", true, false);
        isActive = true;
        isUpdating = true;
    }

    @Override
    public boolean keyDown(int keycode) { // Listens to raw keys. Note, backbutton only works on mobile
        // Back works as a toggle: it opens the menu while playing and resumes the game while
        // paused.
        if (keycode == Input.Keys.BACK) { // open pause menu
            if (!gamePaused()) {
                Gdx.app.debug("GameStudio", "Backbutton detected, opening pausemenu");
                pauseGame();
            } else { // back resumes game
                Gdx.app.debug("GameStudio", "Backbutton detected, resuming game");
                resumeGame();
            }
        }
        // Every key, Back included, is still passed on to the base class.
        return super.keyDown(keycode);
    }

    /**
     * source is compared by identity with the three pause buttons; any other source only plays the
     * click.
     */
    @Override
    public void handleAction(Object source) {
        // click sound for every button
        AudioManager.getInstance().playSound("wheelclick");

        if (source == resumeButton) {
            EventLog.getInstance().putAppEvent("user", "action.pause.resume");
            resumeGame();
        } else if (source == retryButton) {
            EventLog.getInstance().putAppEvent("user", "action.pause.retry");
            // Start values are reset before the new PlayScreen is built, so the new screen starts
            // from them.
            Chainliens.setGameStartValues();
            // Retry builds a fresh screen for the same level, which re-runs the whole constructor,
            // including the static spawn counter reset.
            fadeInto(new PlayScreen(game, level));
        } else if (source == exitButton) {
            EventLog.getInstance().putAppEvent("user", "action.pause.exit");
            fadeInto(new MainMenuScreen(game));
        }
    }

    // open the pause menu when the app is paused
    @Override
    public void pause() {
        // pauseGame's guard means this does nothing when the menu is already open.
        pauseGame();
    }
}
