/*
 * A bonus pickup drifts toward (240, 440) while spinning and is removed when it leaves the discard
 * box or is tapped. A successful tap scores the value for its type, shows a score flyer, spawns
 * colored particles and plays a sound. The type index picks the value, the texture file, the
 * origin and the particle color from parallel tables, so all four must keep the same length and
 * order.
 */
package com.drabelia.chainliens.gameplayobjetcs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.drabelia.chainliens.Chainliens;
import com.drabelia.framework.AnimatedTexture;
import com.drabelia.framework.AudioManager;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.ParticleSystem2Dv2;
import com.drabelia.framework.Sprite2D;

public class Bonus extends Sprite2D {
	/**
	 * Indexed by type 0 to 9; the value also names the texture, so type 2 loads
	 * textures/bonus200.png.
	 */
	static int value[] = {50, 100, 200, 300, 400, 500, 600, 700, 800, 900, };
	static Vector2 origins[] = {
		new Vector2(32, 32),
		new Vector2(32, 32),
		new Vector2(32, 32),
		new Vector2(32, 32),
		new Vector2(32, 32),
		new Vector2(32, 32),
		new Vector2(32, 32),
		new Vector2(32, 32),
		new Vector2(32, 32),
		new Vector2(32, 32),
	};
	static Color particleColor[] = {
		new Color(0xff8484ff),	// 50
		new Color(0xfff284ff),	// 100
		new Color(0xffff86ff),	// 200
		new Color(0xb5ff86ff),	// 300
		new Color(0x85ffd6ff),	// 400
		new Color(0x86ffffff),	// 500
		new Color(0x83d4ffff),	// 600
		new Color(0xb384ffff),	// 700
		new Color(0xff84ffff),	// 800
		new Color(0xff88f8ff),	// 900
	};
	/**
	 * Spans x from -100 to 580 and y from -20 to 900; a position outside it removes the bonus.
	 */
	Rectangle discardBox = new Rectangle(-100, -20, 680, 920);
	int type;
	Track track;
	
	/**
	 * Throws ArrayIndexOutOfBoundsException for a type outside 0 to 9.
	 */
	public static int getBonusValue(int type) {
		return value[type];
	}
	
	public Bonus(BaseScreen screen, Vector2 pos, int type, Track track) {
		super(screen, 
				new AnimatedTexture(true, 
						screen.game.assetManager.get("textures/bonus" + Integer.toString(value[type]) + ".png", Texture.class), 
						origins[type], 0, 1, 1, 1), 
						pos, 0f, Vector2.Zero);
		this.type = type;
		this.track = track;
		Vector2 center = new Vector2(240, 440);
		// sub changes center in place, which is harmless because it is a fresh local. For pos
		// (240, 40) the result is (0, 400), normalized to (0, 1) and scaled to (0, 50). If pos
		// equals the center, nor leaves the zero vector and the bonus does not drift.
		Vector2 dirVect = center.sub(pos);
		dirVect.nor();
		setDirection(dirVect.scl(50));
		// Spin magnitude lies between 1 and 3, with a random sign.
		float randomRotation = MathUtils.random(1.0f, 3.0f);
		if (MathUtils.randomBoolean()) {
			randomRotation *= -1;
		}
		setRotationSpeed(randomRotation);
	}
	
	public void render(float delta, boolean update) {
		// Check if out of screen
		if (update) {
			if (!discardBox.contains(pos)) {
				screen.removeGameComponent(this);
			}
		}
		
		super.render(delta, update);
	}
	
	void addScore(int score) {
		screen.addGameComponent(
				new ScoreTextFlyer(screen, "BONUS " + Integer.toString(score),
						pos),
						500);
		Chainliens.changeScore(score);
	}
	
	public boolean handleTap(float x, float y) {
		// The score flyer and the particles both start at the current pos, and the particles also
		// take the current drift direction.
		if (hitted(new Vector2(x, y))) {
			addScore(value[type]);
			screen.removeGameComponent(this);
			screen.addGameComponent(new ParticleSystem2Dv2(
					screen,
					screen.game.assetManager.get("textures/bonusparticle.png", Texture.class),
					new Vector2(16, 16), 
					0, 0.5f, 32, 17, 
					pos, 
					direction, 
					15, particleColor[type]));
			AudioManager.getInstance().playSound("cannon");
			return true;
		}
		
		return false;
	}

}
