/*
 * An enemy crosses the play area in a straight line from one of four edges, after a warning sprite
 * marks its lane. On each update it moves, and it is removed when it leaves the discard box. When
 * it touches a track follower it removes that follower plus every neighbour of the same type in an
 * unbroken run, showing "0" flyers and two penalty texts. The static counter tracks how many are
 * alive. If the track ends up empty, a new follower of random type is added.
 */
package com.drabelia.chainliens.gameplayobjetcs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.framework.AnimatedTexture;
import com.drabelia.framework.AudioManager;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.Sprite2D;

public class Destroyer extends Sprite2D {
	/**
	 * The three tables are indexed by startSegment 0 to 3: 0 starts at y -16 moving +y, 1 at x 576
	 * moving -x, 2 at y 896 moving -y, 3 at x -96 moving +x.
	 */
	Vector2 startPositions[] = {
			new Vector2(0, -16),
			new Vector2(576, 0),
			new Vector2(0, 896),
			new Vector2(-96, 0),
	};
	Vector2 directions[] = {
			new Vector2(0, 1),
			new Vector2(-1, 0),
			new Vector2(0, -1),
			new Vector2(1, 0),
	};
	Vector2 warningPositions[] = {
			new Vector2(0, 116),
			new Vector2(432, 0),
			new Vector2(0, 764),
			new Vector2(48, 0),
	};
	Rectangle discardBox = new Rectangle(-100, -20, 680, 920);
	int startSegment;
	float speed;
	Track track;
	public static int numDestroyersAlive = 0;
	

	public Destroyer(BaseScreen screen, AnimatedTexture animTexture, int startSegment, float speed, Track track) {
		super(screen, animTexture, new Vector2(-100, -100), 0f, Vector2.Zero);
		this.track = track;
		this.startSegment = startSegment;
		this.speed = speed;
		
		// Setup data
		pos = new Vector2(startPositions[startSegment]);
		direction = new Vector2(directions[startSegment]);
		Vector2 warningPos = new Vector2(warningPositions[startSegment]);
		// Segments 0 and 2 travel vertically, so x is randomized from 50 to 429 inclusive;
		// segments 1 and 3 randomize y from 130 to 749. The warning shares that coordinate, so
		// segment 1 with y 300 puts the warning at (432, 300).
		if (startSegment == 0 || startSegment == 2) {
			pos.x = MathUtils.random(50, 429);
			warningPos.x = pos.x;
		}
		else {
			pos.y = MathUtils.random(130, 749);
			warningPos.y = pos.y;
		}
		
		// Count alive
		numDestroyersAlive++;
		
		// Register warning texture
		AnimatedTexture warning = new AnimatedTexture(true, 
				screen.game.assetManager.get("textures/alertdestroyer.png", Texture.class), new Vector2(48, 48), 0, 1, 1, 1);
		screen.addGameComponent(new Sprite2D(screen, warning, warningPos, 3, Vector2.Zero));
	}
	
	public void render(float delta, boolean update) {
		// Check if out of screen
		if (update) {
			// Displacement is direction times speed times delta; the directions are unit vectors,
			// so speed is in units per delta unit.
			float speedMult = speed * delta;
			Vector2 speedVector = new Vector2(direction);
			speedVector.scl(speedMult);
			pos.add(speedVector);
			if (!discardBox.contains(pos)) {
				screen.removeGameComponent(this);
				numDestroyersAlive--;
			}
			
			// Check for hit
			TrackFollower hitted = track.hittedFollower(pos);
			
			if (hitted != null) {
				int typeToRemove = hitted.type;
				
				// Both neighbours are read before the hit follower is removed. Each loop then
				// walks outward along the snaps and stops at null or at a follower of another
				// type. If the hit follower is type 1, with 1, 1, 2 on its positive side and a 0
				// on its negative side, numRemoved ends at 3.
				TrackFollower posFollower = hitted.getPositiveSnap();
				TrackFollower negFollower = hitted.getNegativeSnap();
				addNoScore(hitted);
				track.removeFollower(hitted);
				
				int numRemoved = 1;
				
				while (posFollower != null && posFollower.type == typeToRemove) {
					addNoScore(posFollower);
					track.removeFollower(posFollower);
					posFollower = posFollower.getPositiveSnap();
					numRemoved++;
				}
				
				while (negFollower != null && negFollower.type == typeToRemove) {
					addNoScore(negFollower);
					track.removeFollower(negFollower);
					negFollower = negFollower.getNegativeSnap();
					numRemoved++;
				}
				
				Gdx.app.debug("Drabelia", "Ghost removed: " + Integer.toString(numRemoved));
				
				screen.removeGameComponent(this);
				numDestroyersAlive--;
				screen.addGameComponent(new GhostContactTextFlyer(screen, "GHOST CONTACT!",
						new Vector2(240, 480)),
						500);
				screen.addGameComponent(new GhostContactTextFlyer(screen, "NO SCORE!",
						new Vector2(240, 400)),
						500);
				AudioManager.getInstance().playSound("fail");
				
				// When the removals empty the track, a follower of random type 0 to 2 is added at
				// a random track position with a speed argument of 0.
				if (track.getNumFollowers() == 0) {
					// Add a new lien
					int type = MathUtils.random(2);
					AnimatedTexture anim = new AnimatedTexture(true, 
							screen.game.assetManager.get("textures/chainlien" + Integer.toString(type) + ".png", Texture.class),
							new Vector2(48.0f, 48.0f), 0, 1, 20, MathUtils.random(10) + 10);
					TrackFollower firstFollower = new TrackFollower(screen, anim, new Vector2(-96, 0), 
							0, Vector2.Zero, track, 0, type, 1.0f);
					track.addFollower(firstFollower, MathUtils.random(), 0.0f);
					AudioManager.getInstance().playSound("magicwand");
				}
			}
		}
		
		super.render(delta, update);
	}
	
	void addNoScore(TrackFollower follower) {
		screen.addGameComponent(new NoScoreTextFlyer(screen, follower.pos));
	}
	
	/**
	 * Only sets the texture scale to 0.7.
	 */
	public void targetHitted() {
		animTexture.scale = 0.7f;
	}
}
