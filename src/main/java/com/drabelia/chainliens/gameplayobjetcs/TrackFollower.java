/*
 * A sprite held on a Track: it keeps its place as a fraction of the loop and a speed in loop
 * fractions per second. Each update advances and wraps the position, turns it into a screen point
 * and heading, and decays the speed by the track friction. It holds at most one link each way,
 * with positive meaning ahead and negative behind, forming linked chains that applySnaps walks
 * recursively to restore spacing. While fading in, it cycles its tint and grows.
 */
package com.drabelia.chainliens.gameplayobjetcs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.framework.AnimatedTexture;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.MathHelper;
import com.drabelia.framework.Sprite2D;

public class TrackFollower extends Sprite2D {
	
	/**
	 * Seconds elapsed since the fade-in began; compared against fadeInTime.
	 */
	float fadeInProgress;
	float trackPosition;
	float trackSpeed;
	
	/**
	 * Neighbour ahead on the loop; snapNegative is the one behind.
	 */
	TrackFollower snapPositive;
	TrackFollower snapNegative;
	
	/**
	 * Tints cycled one per frame during fade-in.
	 */
	Color[] colors = {new Color(Color.WHITE), new Color(0.5647059f, 0.93333334f, 1.0f, 1.0f), new Color(1.0f, 0.627451f, 0.87058824f, 1.0f),
			new Color(1.0f, 0.98039216f, 0.9411765f, 1.0f), new Color(1.0f, 1.0f, 0.8784314f, 1.0f), new Color(0.6784314f, 0.84705883f, 0.9019608f, 1.0f)};
	
	int colorInd;
	
	Track track;
	int ind;
	public int type;
	/**
	 * Set once applySnaps has run on this follower this frame; Track clears it at the start of
	 * each update.
	 */
	boolean snapped;
	float fadeInTime;

	public TrackFollower(BaseScreen screen, AnimatedTexture animTexture, Vector2 pos,
			float fadeOutTime, Vector2 direction, Track track, int ind, int type, float fadeInTime) {
		super(screen, animTexture, pos, fadeOutTime, direction);
		
		snapPositive = null;
		snapNegative = null;
		
		colorInd = 0;
		
		this.track = track;
		this.ind = ind;
		this.type = type;
		
		snapped = false;
		
		this.fadeInTime = fadeInTime;
	}
	
	@Override
	public void render(float delta, boolean update) {
		if (update) {
			if (fadeInProgress < fadeInTime) {
				fadeInProgress  = fadeInProgress + delta;
				// Moves to the next colour every frame, so the flicker rate follows the frame rate
				// rather than time.
				tint = colors[(colorInd++) % (colors.length)];
				// Scale grows from 0.1 to 1: with fadeInTime 2, after 1 s the scale is 0.55.
				animTexture.scale = MathHelper.Lerp(0.1f, 1.0f, Math.min(1.0f, fadeInProgress / fadeInTime));
			} else {
				tint = Color.WHITE;
				animTexture.scale = 1.0f;
			}
		}
		
		super.render(delta, update);
	}

	public void updatePosition(float delta) {
		// Wraps once: 0.98 plus speed 0.5 over 0.1 s gives 1.03, which becomes 0.03.
		trackPosition += trackSpeed * delta;
		
		if (trackPosition > 1.0f) {
			trackPosition -= 1.0f;
		} else if (trackPosition < 0) {
			trackPosition += 1.0f;
		}
		
		pos = track.path.getEvenPoint(trackPosition);
		rotation = track.path.getEvenHeading(trackPosition);
		// Speed shrinks by friction × delta as a fraction each frame: speed 1, friction 0.5 and
		// delta 0.1 give 0.95.
		trackSpeed = trackSpeed - (trackSpeed * track.getTrackFriction() * delta);
	}
	
	public void draw(float delta) {
		
	}
	
	public float getTrackPosition() {
		return trackPosition;
	}
	
	/**
	 * Applies the same single wrap; applySnaps relies on it when it pushes a neighbour across 0 or
	 * 1.
	 */
	public void setTrackPosition(float pos) {
		trackPosition = pos;
		if (trackPosition > 1.0f) {
			trackPosition -= 1.0f;
		} else if (trackPosition < 0) {
			trackPosition += 1.0f;
		}
	}
	
	public float getTrackSpeed() {
		return trackSpeed;
	}
	
	public void setTrackSpeed(float speed) {
		trackSpeed = speed;
	}
	
	public TrackFollower getPositiveSnap() {
		return snapPositive;
	}
	
	public boolean positiveSnapFree() {
		return snapPositive == null;
	}
	
	// Return true if snap is set, false otherwise
	public boolean setPositiveSnap(TrackFollower follower) {
		boolean result;
		
		if (snapPositive == null) {
			snapPositive = follower;
			result = true;
		} else {
			result = false;
		}
		
		return result;
	}
	
	public void freePositiveSnap() {
		snapPositive = null;
	}
	
	public TrackFollower getNegativeSnap() {
		return snapNegative;
	}
	
	public boolean negativeSnapFree() {
		return snapNegative == null;
	}
	
	// Return true if snap is set, false otherwise
	public boolean setNegativeSnap(TrackFollower follower) {
		boolean result;
		
		if (snapNegative == null) {
			snapNegative = follower;
			result = true;
		} else {
			result = false;
		}
		
		return result;
	}
	
	public void freeNegativeSnap() {
		snapNegative = null;
	}
	
	/**
	 * A neighbour closer than the distance is pushed out to exactly the distance. Otherwise both
	 * followers move half the excess gap toward each other: with a distance of 0.04 and a gap of
	 * 0.06, each moves 0.01. The pair's speeds are averaged either way. The recursion then covers
	 * the whole chain, and the snapped flag stops it from bouncing back.
	 */
	public void applySnaps(float distance, TrackFollower exception) {
		float currentDistance;
		float distanceAdjustment;
		
		// Apply snaps only once per follower per update; the exception follower is not moved by its neighbours
		if (!snapped) {
			snapped = true;
			
			if (snapPositive != null && snapPositive != exception) {
				currentDistance = calcDistance(snapPositive.getTrackPosition(), trackPosition);
				if (currentDistance < distance) {
					snapPositive.setTrackPosition(trackPosition + distance);
					snapPositive.setTrackSpeed((trackSpeed + snapPositive.getTrackSpeed()) / 2.0f);
				} else {
					distanceAdjustment = (distance - currentDistance) / 2.0f;
					setTrackPosition(trackPosition - distanceAdjustment);
					snapPositive.setTrackPosition(snapPositive.getTrackPosition() + distanceAdjustment);
					snapPositive.setTrackSpeed((trackSpeed + snapPositive.getTrackSpeed()) / 2.0f);
				}
			}
			
			if (snapNegative != null && snapNegative != exception) {
				currentDistance = calcDistance(snapNegative.getTrackPosition(), trackPosition);
				if (currentDistance < distance) {
					snapNegative.setTrackPosition(trackPosition - distance);
					snapNegative.setTrackSpeed((trackSpeed + snapNegative.getTrackSpeed()) / 2.0f);
				} else {
					distanceAdjustment = (distance - currentDistance) / 2.0f;
					setTrackPosition(trackPosition + distanceAdjustment);
					snapNegative.setTrackPosition(snapNegative.getTrackPosition() - distanceAdjustment);
					snapNegative.setTrackSpeed((trackSpeed + snapNegative.getTrackSpeed()) / 2.0f);
				}
			}
			
			if (snapPositive != null) {
				snapPositive.applySnaps(distance, exception);
			}
			if (snapNegative != null) {
				snapNegative.applySnaps(distance, exception);
			}
		}
	}
	
	private float calcDistance(float tPos1, float tPos2) {
		float distance = Math.abs(tPos1 - tPos2);
		
		if (distance > 0.5f) {
			distance = Math.abs(distance - 1.0f);
		}
		
		return distance;
	}
	
	public void resetSnapCounter() {
		snapped = false;
	}
	
	public void targetHitted() {
		animTexture.scale = 0.7f;
	}
}
