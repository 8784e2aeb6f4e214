package com.drabelia.framework;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

/**
 * The burst of ParticleSystem2Dv2, each particle playing the given non-looping animation; it removes
 * itself when the animations have ended.
 */
public class ParticleSystem2D extends ParticleSystem2Dv2
{
	public ParticleSystem2D(BaseScreen screen, AnimatedTexture animTexture, Vector2 pos, Vector2 movement, int numParticles, Color col)
	{
		super(screen, animTexture.texture, animTexture.origin, animTexture.rotation, animTexture.scale, animTexture.frameCount,
				animTexture.framesPerSec, pos, movement, numParticles, col);
	}
}
