/*
 * Checks the chain track of level 1 in the headless game with followers placed by hand: wall
 * crashes and their score, dragging, a roamer joining a chain, a Destroyer, tapped bonuses, and
 * linking across the point where track position wraps from 1 to 0. Each test starts with the
 * level's only follower removed, so the track holds just what the test adds.
 */
package com.drabelia.chainliens.gameplayobjetcs;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.chainliens.Chainliens;
import com.drabelia.chainliens.Headless;
import com.drabelia.chainliens.PlayScreen;
import com.drabelia.framework.AnimatedTexture;

class TrackPlayTest {
	PlayScreen play;
	Track track;

	@BeforeEach
	void emptyTrackOfLevelOne() {
		Headless.start();
		play = Headless.play(1);
		track = Headless.track(play);
		track.removeFollower(track.followers.get(0));
	}

	AnimatedTexture animation(String name) {
		// Origin 48,48, scale 1, a looping strip of 20 frames at 10 a second.
		return new AnimatedTexture(true, Headless.game.assetManager.get("textures/" + name + ".png", Texture.class),
				new Vector2(48, 48), 0, 1, 20, 10);
	}

	TrackFollower add(int type, float position, float speed) {
		TrackFollower follower = new TrackFollower(play, animation("chainlien" + type), new Vector2(-96, 0), 0, Vector2.Zero, track, 0, type, 0);
		track.addFollower(follower, position, speed);
		return follower;
	}

	@Test
	void aChainCrashingIntoTheWallScoresDoublingPerMemberAndClearingAllPaysABonus() {
		for (int i = 0; i < 5; i++)
			add(0, 0.02f + 0.035f * i, 2);
		// the fifth follower raises the wall half a lap from the first
		assertEquals(0.52f, track.wallPos, 1e-6);
		// Five followers 0.035 apart from 0.02, all at speed 2; up to 60 frames run, stopping once
		// the crash has scored.
		for (int i = 0; i < 60 && Chainliens.getScore() == 0; i++)
			Headless.frames(1);
		assertEquals(5, track.getMaxRemoved());
		assertTrue(track.getMaxSpeedMultiplier() > 1);
		// Each member doubles the last, 100 up to 1600, times the best speed multiplier, plus 2000
		// for emptying the track.
		assertEquals((100 + 200 + 400 + 800 + 1600) * track.getMaxSpeedMultiplier() + 2000, Chainliens.getScore());
		// a new follower starts the track again
		assertEquals(1, track.getNumFollowers());
	}

	@Test
	void draggingAFollowerSpeedsItAlongTheTrack() {
		TrackFollower follower = add(0, 0.25f, 0);
		Headless.frames(1);
		Vector2 ahead = track.path.getEvenPoint(0.27f);
		// Screen y is 800 minus world y; dragging towards position 0.27 gives speed, and the
		// follower keeps moving after the drag stops.
		assertTrue(play.touchDown(follower.pos.x, 800 - follower.pos.y, 0, 0));
		play.pan(ahead.x, 800 - ahead.y, 0, 0);
		assertTrue(follower.getTrackSpeed() > 0);
		play.panStop(ahead.x, 800 - ahead.y, 0, 0);
		Headless.frames(10);
		assertTrue(follower.getTrackPosition() > 0.25f);
	}

	@Test
	void aRoamerTouchingAFollowerJoinsItsChain() {
		TrackFollower follower = add(1, 0.5f, 0);
		Headless.frames(1);
		FreeRoamer roamer = new FreeRoamer(play, animation("chainlien1"), 0, 0, track, 1);
		roamer.pos = new Vector2(follower.pos);
		play.addGameComponent(roamer);
		Headless.frames(1);
		assertEquals(2, track.getNumFollowers());
		assertTrue(follower.getNegativeSnap() != null || follower.getPositiveSnap() != null);
	}

	@Test
	void aGhostRemovesASameTypeRunForNoScore() {
		TrackFollower hit = add(2, 0.30f, 0);
		add(2, 0.335f, 0);
		TrackFollower other = add(1, 0.37f, 0);
		Headless.frames(1);
		// Placed on the first of two type 2 followers, the Destroyer removes both, leaves the type
		// 1 one and scores nothing.
		Destroyer ghost = new Destroyer(play, animation("destroyer"), 0, 0, track);
		ghost.pos = new Vector2(hit.pos);
		play.addGameComponent(ghost);
		Headless.frames(1);
		assertEquals(1, track.getNumFollowers());
		assertSame(other, track.followers.get(0));
		assertEquals(0, Chainliens.getScore());
	}

	@Test
	void aTappedBonusAddsItsValue() {
		add(0, 0.5f, 0);
		Bonus bonus = new Bonus(play, new Vector2(240, 300), 2, track);
		play.addGameComponent(bonus);
		Headless.frames(1);
		assertTrue(Headless.tap(play, bonus.pos.x, bonus.pos.y));
		assertEquals(200, Chainliens.getScore());
		// Value 2 pays 200; the same tap again is not taken.
		assertFalse(Headless.tap(play, bonus.pos.x, bonus.pos.y));
	}

	@Test
	void followersAcrossTheWrapPointLinkAndKeepTheSnapDistance() {
		TrackFollower last = add(0, 0.99f, 0);
		TrackFollower first = add(1, 0.015f, 0);
		Headless.frames(2);
		assertSame(first, last.getPositiveSnap());
		assertSame(last, first.getNegativeSnap());
		// The gap from 0.99 to 0.015 is 0.025 across the wrap; taken modulo 1 it settles at 0.04
		// once they snap.
		assertEquals(0.04f, (first.getTrackPosition() - last.getTrackPosition() + 1) % 1, 1e-4);
	}
}
