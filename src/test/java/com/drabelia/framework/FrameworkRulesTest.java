/*
 * Checks framework rules one by one, mostly on a bare BaseScreen: draw order and component changes
 * mid-frame, tap routing, text scrollers, the even-paced closed path, the countdown, animation
 * strips, bitmap text, the info panel, particle frame rates and an older score save. Textures are
 * mocks that only report a size, and drawing goes to a mocked Batch so exact draw arguments can be
 * verified.
 */
package com.drabelia.framework;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.chainliens.Headless;

class FrameworkRulesTest {

	static Texture texture(int width, int height) {
		Texture texture = mock(Texture.class);
		when(texture.getWidth()).thenReturn(width);
		when(texture.getHeight()).thenReturn(height);
		return texture;
	}

	/** Notes each render and tap in the log, and runs its action while it renders. */
	static class Probe extends GameComponent {
		final String name;
		final List<String> log;
		/**
		 * Runs inside render, so a test can change the screen's components in the middle of a
		 * frame.
		 */
		Runnable action = () -> {};
		/**
		 * Returned from handleTap; true takes the tap and keeps it from lower components.
		 */
		boolean takesTaps;

		Probe(BaseScreen screen, String name, List<String> log) {
			super(screen);
			this.name = name;
			this.log = log;
		}

		@Override
		public void render(float delta, boolean update) {
			log.add(name);
			action.run();
		}

		@Override
		public boolean handleTap(float x, float y) {
			log.add(name + " " + Math.round(x) + "," + Math.round(y));
			return takesTaps;
		}
	}

	@Test
	void componentsRenderInDrawOrderAndChangesDuringAFrameNeitherBreakNorSkipIt() {
		BaseScreen screen = new BaseScreen(Headless.game, false);
		List<String> log = new ArrayList<>();
		Probe top = new Probe(screen, "top", log), low = new Probe(screen, "low", log), first = new Probe(screen, "first", log),
				second = new Probe(screen, "second", log), added = new Probe(screen, "added", log);
		screen.addGameComponent(top, 10);
		screen.addGameComponent(low, 0);
		screen.addGameComponent(first, 5);
		screen.addGameComponent(second, 5);
		// Ascending order renders low, first, second, top; first removes itself and top and adds
		// added at order 1, yet the frame still reaches second, skips top, and added waits for the
		// next frame. Equal orders keep the order they were added in.
		first.action = () -> {
			screen.removeGameComponent(first);
			screen.removeGameComponent(top);
			screen.addGameComponent(added, 1);
		};
		assertTrue(screen.render(0.1f, true));
		screen.batch.end();
		assertEquals(List.of("low", "first", "second"), log);
		log.clear();
		screen.render(0.1f, true);
		screen.batch.end();
		assertEquals(List.of("low", "added", "second"), log);
	}

	@Test
	void aTapReachesTheTopMostComponentsFirstInWorldCoordinatesUntilOneTakesIt() {
		BaseScreen screen = new BaseScreen(Headless.game, false);
		List<String> log = new ArrayList<>();
		Probe low = new Probe(screen, "low", log), middle = new Probe(screen, "middle", log), top = new Probe(screen, "top", log);
		middle.takesTaps = true;
		screen.addGameComponent(top, 2);
		screen.addGameComponent(low, 0);
		screen.addGameComponent(middle, 1);
		// A screen y of 700 reaches components as 100, 800 minus 700; top at order 2 declines,
		// middle takes the tap, and low never sees it.
		assertTrue(screen.tap(100, 700, 1, 0));
		assertEquals(List.of("top 100,100", "middle 100,100"), log);
	}

	@Test
	void aRepeatingScrollerStartsAgainFromTheRightAndAnotherLeavesOncePast() {
		BaseScreen screen = new BaseScreen(Headless.game, false);
		TextScrollerComponent credits = new TextScrollerComponent(screen, "ab", 82, true, texture(640, 17), 10, 17, 1, Color.WHITE);
		TextScrollerComponent rules = new TextScrollerComponent(screen, "ab", 82, false, texture(640, 17), 10, 17, 1, Color.WHITE);
		screen.addGameComponent(credits);
		screen.addGameComponent(rules);
		rules.pause();
		// After one second the repeating scroller has moved from 480 to 360, 120 a second, while
		// the paused one stays at 480.
		screen.render(1, true);
		screen.batch.end();
		assertEquals(360, credits.pos.x);
		assertEquals(480, rules.pos.x);
		rules.resume();
		for (int i = 0; i < 5; i++) {
			screen.render(1, true);
			screen.batch.end();
		}
		// past the left edge at -120, then in again from 480
		assertEquals(360, credits.pos.x);
		// Resumed, the other one runs from 480 to -120 in five seconds and is removed, leaving one
		// component.
		assertEquals(1, screen.components.size);
	}

	@Test
	void theEvenPathRunsAtAnEvenPaceRoundAClosedLoopThroughItsPoints() {
		Vector2[] points = { new Vector2(0, 0), new Vector2(300, 0), new Vector2(300, 100), new Vector2(0, 100) };
		CatmullRomPath2D path = new CatmullRomPath2D(points, 100, true);
		// Position 0 and 1 are both the first point, and every hundredth of the way covers the
		// same distance within 2 percent.
		assertEquals(0, path.getEvenPoint(0).dst(points[0]), 0.01f);
		assertEquals(0, path.getEvenPoint(1).dst(points[0]), 0.01f);
		float step = path.getEvenPoint(0).dst(path.getEvenPoint(0.01f));
		for (int i = 1; i < 100; i++)
			assertEquals(step, path.getEvenPoint(i / 100f).dst(path.getEvenPoint((i + 1) / 100f)), step * 0.02f);
		// at the first point the curve heads from the last point towards the second
		assertEquals(MathUtils.atan2(-100, 300), path.getEvenHeading(0), 1e-3);
		Vector2 point = path.getEvenPoint(0.5f);
		point.add(1000, 1000);
		// Changing a returned point leaves later results unchanged.
		assertNotEquals(point, path.getEvenPoint(0.5f));
	}

	@Test
	void theCountDownRunsOnlyWhileStartedAndNotPausedAndStopsAtZero() {
		CountDown countDown = new CountDown(3);
		countDown.update(1);
		// Before StartCountDown, update does nothing; then 3 minus 0.5 leaves 2.5, shown as 2.
		// Paused it holds, continued it stops at 0 instead of going below, and a stopped count
		// keeps 3.
		assertEquals(3, countDown.getTimerValue());
		countDown.StartCountDown();
		countDown.update(0.5f);
		assertEquals(2, countDown.getTimerValue());
		countDown.PauseCountDown();
		countDown.update(1);
		assertEquals(2, countDown.getTimerValue());
		countDown.ContinueCountDown();
		countDown.update(5);
		assertEquals(0, countDown.getTimerValue());
		CountDown stopped = new CountDown(3);
		stopped.StartCountDown();
		stopped.StopCountDown();
		stopped.update(1);
		assertEquals(3, stopped.getTimerValue());
	}

	@Test
	void anAnimationStepsThroughItsStripAndOnlyANonLoopingOneEnds() {
		Texture strip = texture(400, 50);
		AnimatedTexture once = new AnimatedTexture(false, strip, new Vector2(25, 25), 0, 2, 4, 10);
		AnimatedTexture looping = new AnimatedTexture(true, strip, new Vector2(25, 25), 0, 1, 4, 10);
		assertFalse(once.updateFrame(0.25f));
		// The 400 wide strip holds four 100 wide frames at 10 a second; 0.25 s is within the run,
		// 0.45 s passes the 0.4 s end, while the looping one never ends.
		assertTrue(once.updateFrame(0.2f));
		assertFalse(looping.updateFrame(0.65f));

		Batch batch = mock(Batch.class);
		once.drawFrame(batch, 100, 200, MathUtils.PI, Color.RED);
		// Ended on its last frame, source x 300; drawn at 75,175, offset by the 25,25 origin, at
		// scale 2, with PI radians as 180 degrees.
		verify(batch).draw(strip, 75, 175, 25, 25, 100, 50, 2, 2, 180, 300, 0, 100, 50, false, false);
		looping.setFlipY(true);
		looping.drawFrame(batch, 100, 200, Color.WHITE);
		// 0.65 s is frame 6, which wraps to frame 2 of 4, source x 200.
		verify(batch).draw(strip, 75, 175, 25, 25, 100, 50, 1, 1, 0, 200, 0, 100, 50, false, true);
		verify(batch).setColor(Color.RED);
	}

	@Test
	void bitmapTextAlignsOnItsPositionAndSkipsMissingGlyphs() {
		Texture font = texture(640, 17);
		Batch batch = mock(Batch.class);
		BitmapText.draw(batch, "AB", new Vector2(100, 50), 1, font, 10, 17, 2, Color.WHITE);
		// Character code minus 32 picks the 10 wide cell: A is 65, so x 330; with the 2 given,
		// letters advance 20, putting B at 120.
		verify(batch).draw(font, 100, 50, 330, 0, 10, 17);
		verify(batch).draw(font, 120, 50, 340, 0, 10, 17);
		BitmapText.draw(batch, "A", new Vector2(100, 50), 0, font, 10, 17, 2, Color.WHITE);
		// Alignment 0 centres, so one letter 20 wide starts at 90; alignment 2 ends at the
		// position, so two letters start at 60. The 64 cells stop at code 95, so a is skipped yet
		// still counts in the width, making four draws in all.
		verify(batch).draw(font, 90, 50, 330, 0, 10, 17);
		BitmapText.draw(batch, "Aa", new Vector2(100, 50), 2, font, 10, 17, 2, Color.WHITE);
		verify(batch).draw(font, 60, 50, 330, 0, 10, 17);
		verify(batch, times(4)).draw(any(Texture.class), anyFloat(), anyFloat(), anyInt(), anyInt(), anyInt(), anyInt());
	}

	@Test
	void theInfoPanelQueuesOneTextAndAForcedOneTakesOverAtOnce() {
		InfoPanel panel = new InfoPanel(null, new Vector2(), null, 24, 40, 0.7f, null, null);
		assertTrue(panel.freeSpace());
		panel.addText("first", 0, Color.WHITE, false);
		// One text shows and one waits: second is replaced by third, texts are upper-cased, and a
		// forced text shows at once and drops the waiting one.
		panel.addText("second", 0, Color.WHITE, false);
		panel.addText("third", 1, Color.WHITE, false);
		assertEquals("FIRST", panel.text);
		assertEquals("THIRD", panel.nextText);
		panel.addText("forced", 2, Color.WHITE, true);
		assertEquals("FORCED", panel.text);
		assertNull(panel.nextText);
		assertFalse(panel.freeSpace());
	}

	@Test
	void aPanelAboveTheBottomRaisesItsTextFromItsOwnEdgeAndHoldsItInside() {
		BaseScreen screen = new BaseScreen(Headless.game, false);
		InfoPanel panel = new InfoPanel(screen, new Vector2(0, 600), texture(960, 40), 24, 40, 0.7f, texture(480, 80), texture(480, 80));
		screen.addGameComponent(panel);
		panel.addText("up", 1, Color.WHITE, false);
		// The text starts at 560, 40 below the panel's y of 600; eight quarter-second frames bring
		// phase 1 and y 635.
		assertEquals(560, panel.textPosition.y);
		for (int i = 0; i < 8; i++) {
			screen.render(0.25f, true);
			screen.batch.end();
		}
		assertEquals(1, panel.phase);
		assertEquals(635, panel.textPosition.y);
	}

	@Test
	void eachParticleOfABurstGetsAtMostAFifthMoreThanTheGivenFrameRate() {
		BaseScreen screen = new BaseScreen(Headless.game, false);
		Texture strip = texture(320, 32);
		ParticleSystem2Dv2 burst = new ParticleSystem2Dv2(screen, strip, new Vector2(16, 16), 0, 1, 10, 20, new Vector2(), new Vector2(), 30, Color.WHITE);
		Fireworks fireworks = new Fireworks(screen, strip, new Vector2(16, 16), 0, 1, 10, 20, new Vector2(), new Vector2(), 30, Color.WHITE);
		for (int j = 0; j < 30; j++) {
			// Given 20 frames a second, each of the 30 particles may run up to 24, a fifth more.
			assertTrue(burst.animTexture[j].framesPerSec <= 24, "particle " + j);
			assertTrue(fireworks.animTexture[j].framesPerSec <= 24, "firework particle " + j);
		}
	}

	@Test
	void anOlderShorterScoreSaveIsPaddedAndKept() {
		Headless.start();
		Gdx.files.local("data/scoremanager.txt").writeString("{levelScoresList:[{highscore:500,totalrating:3},{highscore:20}]}", false);
		// The save lists two levels, the second without a rating; Initialize(18) keeps both and
		// answers 0 for levels it lacks.
		ScoreManager.Initialize(18);
		assertEquals(500, ScoreManager.getInstance().getHighScore(1));
		assertEquals(3, ScoreManager.getInstance().getTotalRating(1));
		assertEquals(20, ScoreManager.getInstance().getHighScore(2));
		assertEquals(0, ScoreManager.getInstance().getHighScore(18));
	}
}
