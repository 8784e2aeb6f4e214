/*
 * Runs the level select screen in the headless game: which levels open from earlier star ratings,
 * the spring-back of its scrolled map, the level card that a tap opens, and saved scores read back
 * after a restart.
 */
package com.drabelia.chainliens;

import static com.drabelia.chainliens.Headless.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.framework.ScoreManager;
import com.drabelia.framework.StatisticsManager;

class LevelSelectJobsTest {

	/**
	 * Needs the main menu as the current screen, or the cast fails; taps its play button and waits
	 * until level select shows.
	 */
	LevelSelectScreen openLevelSelect() {
		MainMenuScreen menu = (MainMenuScreen) game.getScreen();
		tap(menu, menu.playButton);
		return levelSelect();
	}

	@Test
	void aLevelOpensAfterThreeStarsOnTheOneBefore() {
		start();
		// The last argument is the star rating: three on level 1 opens level 2, and two on level 2
		// leaves level 3 shut, hence touchTargets [0, 1] and the one unlock hint.
		ScoreManager.getInstance().submitStats(1, 60, 5000, 2, 1, 3);
		ScoreManager.getInstance().submitStats(2, 60, 100, 1, 1, 2);
		LevelSelectScreen select = openLevelSelect();

		assertEquals("[0, 1]", select.touchTargets.toString());
		assertEquals("[1, 2]", select.bitmapTextList.toString());
		// the map, two selectors and five stars each
		assertEquals(13, select.textureList.size);
		assertEquals("[3 STARS LEVEL UNLOCK]", select.bitmapSmallTextList.toString());
		assertEquals(new Vector2(313, 194 - 55), select.bitmapSmallTextPositions.get(0));

		select.keyDown(Keys.BACK);
		until(MainMenuScreen.class);
		// once left, its map, mask and decal images are let go
		assertEquals(0, select.mapTextures.get(0).getTextureObjectHandle());
		assertEquals(0, select.maskTextures.get(0).getTextureObjectHandle());
		assertTrue(select.mapDecals.get(0).isDisposed());
	}

	@Test
	void draggedOrFlungPastAnEndTheMapSpringsBack() {
		start();
		LevelSelectScreen select = openLevelSelect();
		// A pan with a y delta of 120 moves scrollY by 120 at once; 150 frames bring it back to
		// the end at 0.
		select.pan(240, 400, 0, 120);
		assertEquals(120, select.scrollY);
		frames(150);
		assertEquals(0, select.scrollY);

		// A fast fling the other way overshoots below 0 within one frame before it too springs
		// back.
		select.fling(0, -900, 0);
		frames(1);
		assertTrue(select.scrollY < 0);
		frames(150);
		assertEquals(0, select.scrollY);
	}

	@Test
	void aTapOnALevelOpensItsCardWhosePlayStartsTheLevel() {
		start();
		LevelSelectScreen select = openLevelSelect();
		Vector2 spot = select.levelSpot[0][0];
		assertTrue(tap(select, spot.x, spot.y + 80));
		frames(15);
		// Fifteen frames open the card for level 1 and load its screenshot; Back then closes it
		// and stays on the same screen.
		assertEquals(3, select.popupStatus);
		assertEquals(1, select.popupLevel);
		assertTrue(game.assetManager.isLoaded("levels/screenshot1.png"));

		select.keyDown(Keys.BACK);
		frames(15);
		assertEquals(0, select.popupStatus);
		assertSame(select, game.getScreen());

		tap(select, spot.x, spot.y + 80);
		frames(15);
		// the card's Play button
		assertTrue(tap(select, 240, 80 + 79 + 48));
		assertEquals(1, until(PlayScreen.class).level);
		assertEquals(0, select.popupTexture.getTextureObjectHandle());
	}

	@Test
	void scoresRatingsAndStatisticsAreReadBackAtTheNextStart() {
		start();
		// Best values are kept (7000, 4, 3, 5), while sessions and time add up: 91 plus 60 seconds
		// reads 151000, and getTotalStars counts one game at 5 stars, one at 2 and none at 4.
		ScoreManager.getInstance().submitStats(1, 91, 7000, 4, 3, 5);
		ScoreManager.getInstance().submitStats(1, 60, 100, 1, 1, 2);
		restart();
		assertEquals(7000, ScoreManager.getInstance().getHighScore(1));
		assertEquals(4, ScoreManager.getInstance().getMaxStreak1(1));
		assertEquals(3, ScoreManager.getInstance().getMaxStreak2(1));
		assertEquals(5, ScoreManager.getInstance().getTotalRating(1));
		assertEquals(2, StatisticsManager.getInstance().getSessions(1));
		assertEquals(151000, StatisticsManager.getInstance().getTime(1));
		assertEquals(1, StatisticsManager.getInstance().getTotalStars(5));
		assertEquals(1, StatisticsManager.getInstance().getTotalStars(2));
		assertEquals(0, StatisticsManager.getInstance().getTotalStars(4));
		assertEquals(2, StatisticsManager.getInstance().getTotalSessions());
		assertEquals("[0, 1]", openLevelSelect().touchTargets.toString());
	}
}
