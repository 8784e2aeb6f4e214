/*
 * Runs a closed loop of followers along a Catmull-Rom path, with each position stored as a
 * fraction of the loop that wraps at 1. On each update frame, render moves every follower and
 * links neighbours closer than snapDistance into chains through their positive and negative snap
 * references. Each chain is then pulled back to that spacing. Next, render tests one wall point:
 * the first follower found there is removed with every adjoining same-type follower in its chain,
 * which adds score and may spawn bonuses. Touch down grabs a follower, pan events push it along
 * the path tangent, and pan stop or tap releases it.
 */
package com.drabelia.chainliens.gameplayobjetcs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.drabelia.chainliens.Chainliens;
import com.drabelia.chainliens.PlayScreen;
import com.drabelia.framework.AnimatedTexture;
import com.drabelia.framework.AudioManager;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.CatmullRomPath2D;
import com.drabelia.framework.GameComponent;
import com.drabelia.framework.InfoPanel;
import com.drabelia.framework.ParticleSystem2D;

public class Track extends GameComponent {
	
	/**
	 * The follower being dragged, or null when no touch holds one; applySnaps receives it as the
	 * exception so its neighbours never shift it.
	 */
	TrackFollower trackedFollower;
	/**
	 * Latest touch point; used only to draw the rubber band.
	 */
	Vector2 rubberBandTouchPos;
	
	/**
	 * Gap, as a fraction of the loop, below which two followers link, and also the spacing that
	 * linked followers are pulled to.
	 */
	float snapDistance;
	/**
	 * Seconds until the scream in handlePan may play again; drops by delta each update and is set
	 * to 2 after playing.
	 */
	float trackNoiseDelay;
	
	/**
	 * Seconds until the next click sound; starts high so the first update clamps it to the
	 * speed-based interval.
	 */
	float trackClickDelay;
	
	/**
	 * Scratch vector reused by the touch handlers; handlePan changes it in place with sub and scl.
	 */
	Vector2 tempPos;
	
	public CatmullRomPath2D path;
	
	Texture pathMarker;
	AnimatedTexture animatedWallMarker;
	
	String trackClickSound;
	float wallBounce;
	float trackFriction;
	
	Array<TrackFollower> followers;
	
	/**
	 * Wall position on the loop, or -1 when there is no wall; the collision window and the wall
	 * drawing both rely on that negative value.
	 */
	float wallPos;
	
	/**
	 * Largest chain removed in one crash; together with maxSpeedMultiplier it is only raised,
	 * never reset here.
	 */
	int maxRemoved;
	int maxSpeedMultiplier;
	
	InfoPanel infoPanel;

	public Track(BaseScreen screen, CatmullRomPath2D path, Texture pathMarker, AnimatedTexture animatedWallMarker, 
			String trackClickSound, float wallBounce, float trackFriction, InfoPanel infoPanel) {
		super(screen);

		trackedFollower = null;
		rubberBandTouchPos = Vector2.Zero;
		snapDistance = 0.04f;
		trackNoiseDelay = 0.0f;
		trackClickDelay = 20.0f;
		tempPos = new Vector2(0.0f,0.0f);
		
		this.path = path;
		this.pathMarker = pathMarker;
		this.animatedWallMarker = animatedWallMarker;
		this.trackClickSound = trackClickSound;
		this.wallBounce = wallBounce;
		this.trackFriction = trackFriction;
		
		followers = new Array<TrackFollower>();

		wallPos = -1.0f;
		
		maxRemoved = 0;
		maxSpeedMultiplier = 0;
		
		this.infoPanel = infoPanel;
	}
	
	
	/**
	 * The update steps run in a fixed order: clear snap flags, move, settle the dragged chain,
	 * settle the rest in random order, form new links, test the wall, then tick the click sound.
	 * Drawing runs whether or not update is true.
	 */
	@Override
	public void render(float delta, boolean update) {

		if (update) {
			// Clean temporary snap data
			for (int i=0;i<followers.size;i++) {
				// Must come before any applySnaps call, because the snapped flag lets each
				// follower apply its links only once per frame.
				followers.get(i).resetSnapCounter();
			}
			
			// Update positions and speeds
			for (int i=0;i<followers.size;i++) {
				followers.get(i).updatePosition(delta);
			}
			
			if (trackedFollower != null) {
				// Runs first so the dragged follower's whole chain settles around it; the flags
				// then stop the later pass from moving that chain again.
				trackedFollower.applySnaps(snapDistance, trackedFollower);
			}
			
			// Shuffle followers so snaps are applied in random order
			int n = followers.size;
			
			// Fisher-Yates shuffle: each slot n, from the last down to 1, swaps with a random
			// index in 0..n. The list itself is reordered, so followers.get(0) is a random
			// follower on every frame.
			while (n>1) {
				n--;
				int k = MathUtils.random(n);
				TrackFollower temp = followers.get(k);
				followers.set(k, followers.get(n));
				followers.set(n, temp);
			}
			
			for (int i=0;i<followers.size;i++) {
				followers.get(i).applySnaps(snapDistance, trackedFollower);
			}
			
			// Attempt new snaps
			for (int i=0;i<followers.size;i++) {
				// Checks every ordered pair, and links only when both facing slots are free, so a
				// follower has at most one neighbour each way. With snapDistance 0.04, positions
				// 0.99 and 0.01 are 0.02 apart across the wrap, and 0.99 counts as the smaller
				// one.
				for (int j=0;j<followers.size;j++) {
					if (j != i) {
						if (calcDistance(followers.get(i).getTrackPosition(), followers.get(j).getTrackPosition()) < snapDistance) {
							if (firstSmaller(followers.get(i).getTrackPosition(), followers.get(j).getTrackPosition())) {
								if (followers.get(i).positiveSnapFree() && followers.get(j).negativeSnapFree()) {
									followers.get(i).setPositiveSnap(followers.get(j));
									followers.get(j).setNegativeSnap(followers.get(i));
								}
							} else {
								if (followers.get(i).negativeSnapFree() && followers.get(j).positiveSnapFree()) {
									followers.get(i).setNegativeSnap(followers.get(j));
									followers.get(j).setPositiveSnap(followers.get(i));
								}
							}
						}
					}
				}
			}
			
			// Check wall collisions
			boolean breakNow = false;
			for (int i=0;i<followers.size && !breakNow;i++) {
				// Window of ±0.02 around the wall; with wallPos at -1, no position in 0..1 can
				// fall inside it.
				if (followers.get(i).getTrackPosition() > wallPos - 0.02f && followers.get(i).getTrackPosition() < wallPos + 0.02f) {
					float absSpeed = Math.abs(followers.get(i).getTrackSpeed());
					// Speed multiplier: five times the absolute speed, truncated, with a minimum
					// of 1; a speed of 0.7 gives 3.
					int scoreMultiplier = Math.max(1, (int) (5.0f * absSpeed));
					
					// The multiplier text goes just past the wall in the direction of travel,
					// wrapped into 0..1; a wall at 0.99 with positive speed gives 1.01, then 0.01.
					float scoreMultTrackPos;
					if (followers.get(i).getTrackSpeed() > 0) {
						scoreMultTrackPos = wallPos + 0.02f;
					} else {
						scoreMultTrackPos = wallPos - 0.02f;
					}
					if (scoreMultTrackPos > 1.0f) {
						scoreMultTrackPos -= 1.0f;
					} else if (scoreMultTrackPos < 0) {
						scoreMultTrackPos += 1.0f;
					}
					
					// Collision made, start removing the chain
					int score = 100;
					
					// The wall goes away at once; addFollower adds a new one only when it brings
					// the count above four and wallPos is negative.
					wallPos = -1.0f;
					int typeToRemove = followers.get(i).type;
					// The neighbours are read before removeFollower, because that call splices
					// them to each other; the two walks then move away from the hit point in
					// opposite directions.
					TrackFollower posFollower = followers.get(i).getPositiveSnap();
					TrackFollower negFollower = followers.get(i).getNegativeSnap();
					
					addScore(score * scoreMultiplier, followers.get(i));
					removeFollower(followers.get(i));
					int numRemoved = 1;
					
					// Walks forward while the type matches, reading the next link before each
					// removal; from the third removal on, each removed follower also drops a
					// bonus.
					while (posFollower != null && posFollower.type == typeToRemove) {
						numRemoved++;
						score = score * 2;
						addScore(score * scoreMultiplier, posFollower);
						if (numRemoved > 2) {
							addBonus(posFollower);
						}
						
						TrackFollower tempFollower = posFollower.getPositiveSnap();
						removeFollower(posFollower);
						posFollower = tempFollower;
					}
					
					// Same walk backward; numRemoved and score carry over from the forward walk,
					// so the doubling and the bonus threshold cover both sides.
					while (negFollower != null && negFollower.type == typeToRemove) {
						numRemoved++;
						score = score * 2;
						addScore(score * scoreMultiplier, negFollower);
						if (numRemoved > 2) {
							addBonus(negFollower);
						}
						
						TrackFollower tempFollower = negFollower.getNegativeSnap();
						removeFollower(negFollower);
						negFollower = tempFollower;
					}
					
					// Drawn at the wrapped point beside the wall, not at the follower.
					screen.addGameComponent(new MultiplierTextFlyer(screen, "SPEED" + Integer.toString(scoreMultiplier) + "X", path.getEvenPoint(scoreMultTrackPos)), 500);
					
					if (numRemoved > maxRemoved) {
						maxRemoved = numRemoved;
 					}
					
					if (scoreMultiplier > maxSpeedMultiplier) {
						maxSpeedMultiplier = scoreMultiplier;
					}
					
					// Picks the sound by removal count; five or more share the same sound.
					switch (numRemoved) {
					case 1:
						AudioManager.getInstance().playSound("blobechoed");
						break;
					case 2:
						AudioManager.getInstance().playSound("blobechoed2");
						break;
					case 3:
						AudioManager.getInstance().playSound("blobechoed3");
						break;
					case 4:
						AudioManager.getInstance().playSound("blobechoed4");
						break;
					case 5:
						AudioManager.getInstance().playSound("blobechoed5");
						break;
					default:
						AudioManager.getInstance().playSound("blobechoed5");
					}

					// The colour equals the fourth entry in TrackFollower's tint cycle.
					infoPanel.addText("CRASH! REMOVAL LENGTH: " + Integer.toString(numRemoved), 1, new Color(1.0f, 0.98039216f, 0.9411765f,1.0f), false);					
					
					((PlayScreen) screen).addCameraImpact(1.0f - (0.005f * (numRemoved * scoreMultiplier)));
					
					// All followers destroyed, reset the level
					
					if (followers.size == 0) {
						
						// Once the loop is empty, one new follower of random type 0..2 (inclusive)
						// starts at a random position with zero speed, and 2000 bonus points are
						// added.
						int type = MathUtils.random(2);
						
						AnimatedTexture anim = new AnimatedTexture(true, screen.game.assetManager.get("textures/chainlien" + Integer.toString(type) + ".png", Texture.class),
							 new Vector2(48.0f, 48.0f), 0.0f, 1.0f, 20, MathUtils.random(10) + 10);
			        	TrackFollower firstFollower = new TrackFollower(screen, anim, new Vector2(-96.0f, 0.0f), 0.0f,
			        			Vector2.Zero, this, 0, type, 2.0f);
					
						addFollower(firstFollower, MathUtils.random(), 0.0f);
						AudioManager.getInstance().playSound("magicwand");
						screen.addGameComponent(new AllClearedTextFlyer(screen, "ALL CLEARED!", new Vector2(240.0f, 480.0f)), 500);
						screen.addGameComponent(new AllClearedTextFlyer(screen, "BONUS: 2000", new Vector2(240.0f, 400.0f)), 500);
						Chainliens.changeScore(2000);
						AudioManager.getInstance().playSound("applause");
					}
					
					for (int j=0;j<followers.size;j++) {
						// After a crash, every remaining follower's speed is scaled by wallBounce.
						followers.get(j).setTrackSpeed(followers.get(j).getTrackSpeed() * wallBounce);
					}

					// Handles only one crash per frame, which also stops the loop from indexing a
					// list the removals have just shrunk.
					breakNow = true;
				}
			}

			// Play track noise
			trackNoiseDelay = trackNoiseDelay - delta;
			
			// The click interval is max(0.05, 1/|50·speed|) of the current first follower: speed
			// 0.1 gives 0.2 s, and speed 1 gives 0.02, raised to 0.05. The pending wait is only
			// lowered here, so speeding up shortens it at once.
			if (trackClickDelay > Math.max(0.05f, 1.0f / Math.abs(followers.get(0).getTrackSpeed() * 50.0f))) {
				trackClickDelay = Math.max(0.05f, 1.0f / Math.abs(followers.get(0).getTrackSpeed() * 50.0f));
			}
			
			trackClickDelay = trackClickDelay - delta;
			
			if (trackClickDelay < 0.0f) {
				AudioManager.getInstance().playSound(trackClickSound);
				trackClickDelay = Math.max(0.05f, 1.0f / Math.abs(followers.get(0).getTrackSpeed() * 50.0f));
			}
		}
		
		// Draw path markers
		for (float i=0.0f;i<1.0f;i=i+0.01f) {
			Vector2 evenPoint = path.getEvenPoint(i);
			// The heading is in radians, and batch.draw expects degrees.
			screen.batch.draw(pathMarker, evenPoint.x - 24.0f, evenPoint.y - 24.0f, 24.0f, 24.0f, 48.0f, 48.0f, 1.0f, 1.0f, MathUtils.radiansToDegrees * path.getEvenHeading(i), 0, 0, 48, 48, false, false);
		}
		
		// Draw wall
		if (wallPos >= 0) {
			Vector2 evenPoint = path.getEvenPoint(wallPos);
			
			animatedWallMarker.updateFrame(delta);
			animatedWallMarker.drawFrame(screen.batch, evenPoint.x, evenPoint.y, path.getEvenHeading(wallPos), Color.WHITE);
		}

		// Draw rubberband
		if (trackedFollower != null) {
			Texture dragCircle = screen.game.assetManager.get("textures/dragcircle.png", Texture.class);
			// Eleven dots run from the follower to the touch point at tenths of the distance. The
			// length is read before nor, because the unit vector is the same object normalised in
			// place.
			Vector2 rubberBandVector = new Vector2(rubberBandTouchPos).sub(trackedFollower.pos);
			float segmentLenght = rubberBandVector.len() / 10.0f;
			Vector2 rubberBandVectorUnit = rubberBandVector;
			rubberBandVectorUnit.nor();
			
			for (int i=0;i<11;i++) {
				Vector2 pos = new Vector2(trackedFollower.pos).add(new Vector2(rubberBandVectorUnit).scl(i * segmentLenght));
				screen.batch.draw(dragCircle, pos.x - 8.0f, pos.y - 8.0f, 8.0f, 8.0f, 16.0f, 16.0f, 1.0f, 1.0f, 0.0f, 0, 0, 16, 16, false, false);
			}
		}
		
		super.render(delta, update);
	}
	
	/**
	 * Shortest gap around a loop of length 1: positions 0.95 and 0.05 give a raw gap of 0.9, which
	 * becomes 0.1.
	 */
	private float calcDistance(float tPos1, float tPos2) {
		float distance = Math.abs(tPos1 - tPos2);
		
		if (distance > 0.5) {
			distance = Math.abs(distance - 1.0f);
		}
		
		return distance;
	}
	
	/**
	 * Tells whether tPos1 lies behind tPos2 along the shorter arc; when the raw gap exceeds 0.5
	 * the answer flips. For 0.1 and 0.9 the result is false, because moving forward from 0.9 wraps
	 * round to 0.1.
	 */
	private boolean firstSmaller(float tPos1, float tPos2) {
		boolean result;
		
		if (tPos1 < tPos2) {
			result = true;
		} else {
			result = false;
		}
		
		float distance = Math.abs(tPos1 - tPos2);
		
		if (distance > 0.5) {
			if (result) {
				result = false;
			} else {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Also registers the follower as a game component so it renders, and adds the wall once the
	 * count passes four with no wall present.
	 */
	public void addFollower(TrackFollower follower, float startPos, float speed) {
		followers.add(follower);
		follower.setTrackPosition(startPos);
		follower.setTrackSpeed(speed);
		
		screen.addGameComponent(follower);
		
		if (followers.size > 4 && wallPos < 0) {
			addWall();
		}
	}
	
	public float getTrackFriction() {
		return trackFriction;
	}
	
	/**
	 * Places the wall half a loop away from the first follower, kept within 0.02..0.97: 0.8 gives
	 * 0.3, and 0.49 gives 0.99, lowered to 0.97.
	 */
	void addWall() {
		if (followers.get(0).getTrackPosition() >= 0.5f) {
			wallPos = followers.get(0).getTrackPosition() - 0.5f;
			if (wallPos < 0.02) {
				wallPos = 0.02f;
			}
		} else {
			wallPos = followers.get(0).getTrackPosition() + 0.5f;
			if (wallPos > 0.97f) {
				wallPos = 0.97f;
			}
		}
	}
	
	/**
	 * Finds the list index by identity; then splices the two neighbours to each other so the chain
	 * stays continuous, clears the drag if this follower held it, and spawns a burst using the
	 * destroy texture for its type.
	 */
	public void removeFollower(TrackFollower follower) {
		int index = followers.indexOf(follower, true);
		
		// Remove snaps
		TrackFollower negSnapped = follower.getNegativeSnap();
		TrackFollower posSnapped = follower.getPositiveSnap();
		
		if (negSnapped != null) {
			negSnapped.freePositiveSnap();
			if (posSnapped != null) {
				negSnapped.setPositiveSnap(posSnapped);
			}
		}
		
		if (posSnapped != null) {
			posSnapped.freeNegativeSnap();
			if (negSnapped != null) {
				posSnapped.setNegativeSnap(negSnapped);
			}
		}
		
		followers.removeIndex(index);
		
		if (trackedFollower == follower) {
			trackedFollower = null;
		}
		
		screen.removeGameComponent(follower);
		
		ParticleSystem2D ps = new ParticleSystem2D(screen, new AnimatedTexture(false, screen.game.assetManager.get("textures/destroy" + Integer.toString(follower.type) + ".png", Texture.class), 
				new Vector2(16.0f, 16.0f), 0.0f, 1.0f, 32, 16), follower.pos, Vector2.Zero, 20, Color.WHITE);
		screen.addGameComponent(ps);
	}
	
	// Detach the follower from its chain and join its neighbours together
	public void removeFollowerSnaps(TrackFollower follower) {
		// Remove snaps
		TrackFollower negSnapped = follower.getNegativeSnap();
		// The neighbours are joined only when both exist; a follower at the end of a chain just
		// frees the one link that points at it.
		TrackFollower posSnapped = follower.getPositiveSnap();
		
		if (negSnapped != null) {
			negSnapped.freePositiveSnap();
			if (posSnapped != null) {
				negSnapped.setPositiveSnap(posSnapped);
			}
		}
		
		if (posSnapped != null) {
			posSnapped.freeNegativeSnap();
			if (negSnapped != null) {
				posSnapped.setNegativeSnap(negSnapped);
			}
		}
		
		follower.freeNegativeSnap();
		follower.freePositiveSnap();
	}
	
	/**
	 * A follower moving forward moves to the far backward end of its chain; one moving backward
	 * moves to the far forward end. In each case it takes that end's position, and applySnaps
	 * spreads it out on the next frame. Nothing changes when the speed is zero or there is no link
	 * on that side.
	 */
	public void moveFollowerAsLast(TrackFollower follower) {
		// Check direction to move to
		if (follower.getTrackSpeed() > 0.0f) {
			if (follower.getNegativeSnap() != null) {
				// Search the last snapped follower and connect it after that
				TrackFollower lastNegSnap = follower.getNegativeSnap();
				// The walk runs before removeFollowerSnaps, while the old links still lead to the
				// end of the chain.
				while (lastNegSnap.getNegativeSnap() != null) {
					lastNegSnap = lastNegSnap.getNegativeSnap();
				}
				
				// Remove the snaps for the old positions and join the follower to the end of the chain
				removeFollowerSnaps(follower);
				lastNegSnap.setNegativeSnap(follower);
				follower.setPositiveSnap(lastNegSnap);
				follower.setTrackPosition(lastNegSnap.getTrackPosition());
			}
		} else if (follower.getTrackSpeed() < 0.0f) {
			if (follower.getPositiveSnap() != null) {
				// Search the last snapped follower and connect it after that
				TrackFollower lastPosSnap = follower.getPositiveSnap();
				while (lastPosSnap.getPositiveSnap() != null) {
					lastPosSnap = lastPosSnap.getPositiveSnap();
				}
				
				// Remove the snaps for the old positions and join the follower to the end of the chain
				removeFollowerSnaps(follower);
				lastPosSnap.setPositiveSnap(follower);
				follower.setNegativeSnap(lastPosSnap);
				follower.setTrackPosition(lastPosSnap.getTrackPosition());
			}
		}
	}
	
	public void stopFollower(TrackFollower follower) {
		follower.setTrackSpeed(0.0f);
	}
	
	public void changeFollowerSpeed(TrackFollower follower, Vector2 dir) {
		// Adds 0.0005 times the component of dir along the unit tangent: dir (100,0) on tangent
		// (1,0) adds 0.05.
		Vector2 unitTangent = path.getEvenTangent(follower.getTrackPosition());
		unitTangent.nor();
		follower.setTrackSpeed(follower.getTrackSpeed() + 0.0005f * dir.dot(unitTangent));
	}
	
	public int getNumFollowers() {
		return followers.size;
	}

	@Override
	public boolean handleTouchDown(float x, float y) {
		tempPos.x = x;
		tempPos.y = y;
		boolean touched = false;
		
		// Grabs only when nothing is held; the result of hittedFollower may be null, yet the touch
		// is still reported as handled.
		if (trackedFollower == null) {
			trackedFollower = hittedFollower(tempPos);
			rubberBandTouchPos = new Vector2(x,y);
			touched = true;
		}

		return touched;
	}

	@Override
	public boolean handlePan(float x, float y, float deltaX, float deltaY) {
		tempPos.x = x;
		tempPos.y = y;
		boolean result;
		
		if (trackedFollower != null) {
			rubberBandTouchPos = new Vector2(x,y);
			
			// The push is the vector from the follower to the touch, scaled by trackFriction, and
			// tempPos is overwritten in the process.
			changeFollowerSpeed(trackedFollower, tempPos.sub(trackedFollower.pos).scl(trackFriction));
			
			// Screams when speed exceeds 1.5 in either direction, at most once every 2 seconds.
			if (Math.abs(trackedFollower.getTrackSpeed()) > 1.5f && trackNoiseDelay < 0.0f) {
				AudioManager.getInstance().playSound("scream");
				trackNoiseDelay = 2.0f;
			}

			result = true;
		} else {
			result =  false;
		}
		
		return result;
	}

	@Override
	public boolean handlePanStop(float x, float y) {
		trackedFollower = null;
		return true;
	}

	@Override
	public boolean handleTap(float x, float y) {
		trackedFollower = null;
		return false;
	}

	/**
	 * Returns the first hit in list order, which changes with every shuffle.
	 */
	public TrackFollower hittedFollower(Vector2 hitPos) {
		for (int i=0;i<followers.size;i++) {
			if (followers.get(i).hitted(hitPos)) {
				return followers.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * Projects source onto target, returning target times (source·target)/|target|².
	 */
	public Vector2 projectVector(Vector2 source, Vector2 target) {
		float dotProduct = source.dot(target);
		Vector2 projectedVector = new Vector2(target);
		projectedVector.scl(dotProduct / target.len2());
		return projectedVector;
	}
	
	void addScore(int score, TrackFollower follower) {
		screen.addGameComponent(new ScoreTextFlyer(screen, Integer.toString(score), follower.pos), 500);
		Chainliens.changeScore(score);
	}
	
	public void addBonus(TrackFollower follower) {
		addBonus(follower.pos);
	}
	
	public void addBonus(Vector2 position) {
    	// Pick the bonus type from a normal distribution, capped at 9
		int bonusType; 

		// Takes three times a standard normal value, makes it absolute, truncates it and caps it
		// at 9, so low types are most common: 0.7 gives 2.1, which becomes 2.
		bonusType = Math.min(9, Math.abs((int) (gaussianRandom() * 3.0)));
    	
		// Place new bonus piece to track
    	screen.addGameComponent(new Bonus(screen, position, bonusType, this));
	}
	
	/**
	 * Box-Muller transform: 1 minus a value in [0,1) keeps u1 within (0,1], so the logarithm stays
	 * finite.
	 */
	double gaussianRandom() {
		float u1 = 1f - MathUtils.random();
		float u2 = MathUtils.random();
		double randStdNormal = Math.sqrt(-2.0 * Math.log(u1)) * Math.sin(2.0 * Math.PI * u2);
		double mean = 0.0;
		double stdDev = 1.0;
		return mean + stdDev * randStdNormal;
	}
	
	public int getMaxSpeedMultiplier() {
		return maxSpeedMultiplier;
	}
	
	public int getMaxRemoved() {
		return maxRemoved;
	}
}
