/*
 * Plays level 1 in the headless game to check the timed end of a game, pausing with Back, and the
 * pause menu's resume, retry and exit.
 */
package com.drabelia.chainliens;

import static com.drabelia.chainliens.Headless.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.drabelia.framework.ScoreManager;

class PlayJobsTest {

	@Test
	void theGameEndsWhenTheTimeRunsOutAndScoreStarsStopAtThree() {
		start();
		PlayScreen play = play(1);
		// A score five times the three-star mark still rates three from score; with delta 1 each
		// frame is one second, so playtime frames end the game and clear the input processor.
		Chainliens.setScore(LevelData.getScoreStarMapping(1) * 5);
		delta = 1;
		clearInvocations(Gdx.input);
		frames(LevelData.getPlaytime(1));
		assertTrue(play.isGameOver);
		verify(Gdx.input).setInputProcessor(null);

		until(LevelStatsScreen.class);
		// Plus one star for each streak threshold the track reached.
		int streakStars = (play.track.getMaxSpeedMultiplier() >= LevelData.getStreak1StarMapping(1) ? 1 : 0)
				+ (play.track.getMaxRemoved() >= LevelData.getStreak2StarMapping(1) ? 1 : 0);
		assertEquals(3 + streakStars, ScoreManager.getInstance().getTotalRating(1));
	}

	@Test
	void backPausesTheGameAndBackAgainResumesIt() {
		start();
		PlayScreen play = play(1);
		int left = play.countdown.getTimerValue();
		play.keyDown(Keys.BACK);
		assertTrue(play.gamePaused());
		assertTrue(play.countdown.Paused());
		frames(90);
		// Ninety paused frames leave the timer where it was; after Back it counts down again.
		assertEquals(left, play.countdown.getTimerValue());

		play.keyDown(Keys.BACK);
		assertFalse(play.gamePaused());
		frames(90);
		assertFalse(play.countdown.Paused());
		assertTrue(play.countdown.getTimerValue() < left);
	}

	@Test
	void thePauseMenuResumesRetriesAtScoreZeroAndExits() {
		start();
		PlayScreen play = play(1);
		play.pause();
		assertTrue(play.gamePaused());
		assertTrue(tap(play, play.resumeButton));
		assertFalse(play.gamePaused());
		// Once at the level's start and once on resume.
		verify(music("music"), times(2)).play();

		Chainliens.setScore(500);
		play.pause();
		tap(play, play.retryButton);
		// Retry resets the score and builds a new PlayScreen for the same level.
		assertEquals(0, Chainliens.getScore());
		PlayScreen retried = until(PlayScreen.class);
		assertNotSame(play, retried);
		assertEquals(1, retried.level);

		frames(1);
		retried.keyDown(Keys.BACK);
		tap(retried, retried.exitButton);
		until(MainMenuScreen.class);
	}
}
