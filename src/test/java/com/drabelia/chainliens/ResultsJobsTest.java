/*
 * Checks the results screen after a level 1 game: saving a record, Play, Retry, Share and Close,
 * and the marketing popup that asks for a rating. results() fades from the current screen into a
 * LevelStatsScreen built from the given numbers and waits until it shows.
 */
package com.drabelia.chainliens;

import static com.drabelia.chainliens.Headless.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.ScoreManager;

class ResultsJobsTest {

	/** The results of a level 1 game, as PlayScreen hands them on at its end. */
	LevelStatsScreen results(int score, int streak1, int streak2, int stars) {
		((BaseScreen) game.getScreen()).fadeInto(new LevelStatsScreen(game, 1, 1f, score, streak1, streak2, stars, 91));
		return until(LevelStatsScreen.class);
	}

	@Test
	void aThreeStarRecordIsSavedAndUnlocksTheNextLevel() {
		start();
		LevelStatsScreen stats = results(6000, 2, 1, 3);
		assertTrue(stats.statsEval.newHighScore);
		// Initializing ScoreManager again reads the saved values, so the record is checked as
		// stored.
		ScoreManager.Initialize(LevelData.getMaxLevel());
		assertEquals(6000, ScoreManager.getInstance().getHighScore(1));
		assertEquals(3, ScoreManager.getInstance().getTotalRating(1));

		frames(15);
		verify(sound("cannon"), never()).play();
		frames(60);
		// The cannon sound waits more than 15 frames but starts within 75.
		verify(sound("cannon"), atLeastOnce()).play();
		verify(sound("applause"), times(2)).play();

		// A three-star result offers Play, into level 2, instead of Retry; with no record only
		// Retry shows.
		assertNull(stats.retryButton);
		tap(stats, stats.playButton);
		assertEquals(2, until(PlayScreen.class).level);
	}

	@Test
	void withoutARecordRetryRestartsTheLevel() {
		start();
		LevelStatsScreen stats = results(100, 0, 0, 0);
		assertNull(stats.playButton);
		tap(stats, stats.retryButton);
		assertEquals(1, until(PlayScreen.class).level);
	}

	@Test
	void shareGoesToThePlatformAndCloseOrBackLeadToTheMainMenu() {
		start();
		LevelStatsScreen stats = results(100, 0, 0, 1);
		tap(stats, stats.shareButton);
		assertEquals("PlatformAPI shareSocialText: Chainliens for Android | 1 star rating in Chainliens level 1!"
				+ "http://play.google.com/store/apps/details?id=com.drabelia.chainliens\n", requests());
		tap(stats, stats.closeButton);
		until(MainMenuScreen.class);
		results(100, 0, 0, 1).keyDown(Keys.BACK);
		until(MainMenuScreen.class);
	}

	@Test
	void theFirstFourStarGameAsksForARatingOnce() {
		start();
		LevelStatsScreen stats = results(6000, 3, 1, 4);
		MarketingPopupScreen popup = until(MarketingPopupScreen.class);
		// Type 0 follows the first four-star game; after Yes, a second such game shows no popup
		// for 150 frames.
		assertEquals(0, popup.popupType);
		tap(popup, popup.yesButton);
		assertSame(stats, until(LevelStatsScreen.class));
		assertEquals("PlatformAPI rateInStore\n", requests());

		LevelStatsScreen second = results(6000, 3, 1, 4);
		frames(150);
		assertSame(second, game.getScreen());
	}

	@Test
	void laterAndBackReturnToTheResults() {
		start();
		LevelStatsScreen stats = results(9000, 3, 3, 5);
		MarketingPopupScreen popup = until(MarketingPopupScreen.class);
		assertEquals(1, popup.popupType);
		tap(popup, popup.laterButton);
		assertSame(stats, until(LevelStatsScreen.class));

		// Games 2 to 9 are added here, so the next result is the tenth game on level 1, which
		// brings popup type 2 even at no stars.
		for (int game = 2; game < 10; game++)
			ScoreManager.getInstance().submitStats(1, 91, 100, 0, 0, 0);
		stats = results(100, 0, 0, 0);
		popup = until(MarketingPopupScreen.class);
		assertEquals(2, popup.popupType);
		popup.keyDown(Keys.BACK);
		assertSame(stats, until(LevelStatsScreen.class));
		// Neither Later nor Back sends a platform request.
		assertEquals("", requests());
	}
}
