/*
 * A loose alien crosses the screen in a straight line and joins the chain when it touches a track
 * follower that has a free snap. Joining creates a new TrackFollower of the same type, linked both
 * ways to the touched one, removes the roamer and adds one bonus. It adds a second bonus if the
 * types match. The static counter counts live roamers and is decremented when a roamer leaves the
 * discard box or attaches.
 */
package com.drabelia.chainliens.gameplayobjetcs;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.framework.AnimatedTexture;
import com.drabelia.framework.AudioManager;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.Sprite2D;

public class FreeRoamer extends Sprite2D {
	int ind;
	Vector2 startPositions[] = {
			new Vector2(0, -96),
			new Vector2(576, 0),
			new Vector2(0, 816),
			new Vector2(-96, 0),
	};
	Vector2 directions[] = {
			new Vector2(0, 1),
			new Vector2(-1, 0),
			new Vector2(0, -1),
			new Vector2(1, 0),
	};
	Rectangle discardBox = new Rectangle(-100, -20, 680, 920);
	public int type;
	int startSegment;
	float speed;
	Track track;
	public static int numFreeRoamersAlive = 0;
	

	public FreeRoamer(BaseScreen screen, AnimatedTexture animTexture, int startSegment, float speed, Track track, int type) {
		super(screen, animTexture, new Vector2(-100, -100), 0f, new Vector2(0,0));
		this.track = track;
		this.type = type;
		this.startSegment = startSegment;
		this.speed = speed;
		// Unlike Destroyer, pos and direction reference the table entries themselves, so the
		// random coordinate below is written into this instance's own array.
		pos = startPositions[startSegment];
		direction = directions[startSegment];
		if (startSegment == 0 || startSegment == 2) {
			pos.x = MathUtils.random(50, 429);
		}
		else {
			// Horizontal entries get a y between 130 and 429.
			pos.y = MathUtils.random(130, 429);
		}
		numFreeRoamersAlive++;
	}
	
	public void render(float delta, boolean update) {
		// Check if out of screen
		if (update) {
			float speedMult = speed * delta;
			Vector2 speedVector = new Vector2(direction);
			speedVector.scl(speedMult);
			pos.add(speedVector);
			if (!discardBox.contains(pos)) {
				screen.removeGameComponent(this);
				numFreeRoamersAlive--;
			}
			
			// Check for hit
			TrackFollower hitted = track.hittedFollower(pos);
			
			// When both snaps are taken nothing happens and the roamer keeps moving, so it may
			// touch the follower again on the next frame.
			if (hitted != null) {
				// Attach to a free snap, preferring the one in the follower's direction of travel
				if (hitted.negativeSnapFree() || hitted.positiveSnapFree()) {
					// With positive track speed the positive snap is tried first, otherwise the
					// negative one, and the other side is the fallback. snapDir 0 puts the new
					// follower on the positive side and 1 puts it on the negative side.
					if (hitted.getTrackSpeed() > 0) {
						if (hitted.positiveSnapFree()) {
							attachToTrack(hitted, 0);
						}
						else {
							attachToTrack(hitted, 1);
						}
					}
					else {
						if (hitted.negativeSnapFree()) {
							attachToTrack(hitted, 1);
						}
						else {
							attachToTrack(hitted, 0);
						}
					}
				}
				
			}
		}
		
		super.render(delta, update);
	}
	
	void attachToTrack(TrackFollower hitted, int snapDir) {
		// The new follower reuses this sprite's texture, position and type, and is added at the
		// hit follower's track position and speed so it moves along with it.
		TrackFollower newFollower = new TrackFollower(screen, animTexture, pos, fadeOutTime, Vector2.Zero, track, 0, type, 0.0f);
		if (snapDir == 0) {
			hitted.setPositiveSnap(newFollower);
			newFollower.setNegativeSnap(hitted);
		}
		else {
			hitted.setNegativeSnap(newFollower);
			newFollower.setPositiveSnap(hitted);
		}
		track.addFollower(newFollower, hitted.getTrackPosition(), hitted.getTrackSpeed());
		AudioManager.getInstance().playSound("blob");
		screen.removeGameComponent(this);
		// One bonus always appears. A matching type adds a second bonus 64 units from hitted in a
		// random direction.
		track.addBonus(hitted);
		if (type == hitted.type) {
			float distance = 64.0f;
			// An angle of 0 gives an offset of (0, 64). The offset is added to the new vector, so
			// hitted.pos itself is not moved.
			float direction = MathUtils.random() * MathUtils.PI2;
			track.addBonus(new Vector2(MathUtils.sin(direction) * distance, MathUtils.cos(direction) * distance).add(hitted.pos));
		}
		numFreeRoamersAlive--;
	}
	
	public void targetHitted() {
		animTexture.scale = 0.7f;
	}
}
