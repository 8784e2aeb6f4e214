package com.drabelia.framework;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * A horizontal strip of frameCount equal frames, played at framesPerSec. Rotation is in radians.
 */
public class AnimatedTexture
{
	public Vector2 origin;
	public float scale;
	public int frameWidth;
	public int frameHeight;

	Texture texture;
	boolean loop;
	float rotation;
	int frameCount;
	int framesPerSec;
	float time;
	boolean flipY;

	public AnimatedTexture(boolean loop, Texture texture, Vector2 origin, float rotation, float scale, int frameCount, int framesPerSec)
	{
		this.loop = loop;
		this.texture = texture;
		this.origin = origin;
		this.rotation = rotation;
		this.scale = scale;
		this.frameCount = frameCount;
		this.framesPerSec = framesPerSec;
		frameWidth = texture.getWidth() / frameCount;
		frameHeight = texture.getHeight();
	}

	/**
	 * Returns true once a non-looping animation is past its last frame; a looping one never ends.
	 */
	public boolean updateFrame(float delta)
	{
		time += delta;
		return !loop && time * framesPerSec >= frameCount;
	}

	public void drawFrame(Batch batch, float x, float y, Color color)
	{
		drawFrame(batch, x, y, rotation, color);
	}

	/**
	 * Draws the current frame with its origin at (x, y), scaled and rotated about the origin.
	 */
	public void drawFrame(Batch batch, float x, float y, float rotation, Color color)
	{
		int frame = (int)(time * framesPerSec);
		frame = loop ? frame % frameCount : Math.min(frame, frameCount - 1);
		float previousColor = batch.getPackedColor();
		batch.setColor(color);
		batch.draw(texture, x - origin.x, y - origin.y, origin.x, origin.y, frameWidth, frameHeight, scale, scale,
				rotation * MathUtils.radiansToDegrees, frame * frameWidth, 0, frameWidth, frameHeight, false, flipY);
		batch.setPackedColor(previousColor);
	}

	public void setRotation(float rotation)
	{
		this.rotation = rotation;
	}

	public float getRotation()
	{
		return rotation;
	}

	public void setFlipY(boolean flipY)
	{
		this.flipY = flipY;
	}
}
