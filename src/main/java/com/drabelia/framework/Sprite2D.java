/*
 * A sprite component that advances its animation, moves by a per-second velocity, spins and fades
 * out. It removes itself from its screen when the animation reports completion or its fade time
 * passes. Each render with update set recomputes the bounding rectangle that hitted tests, then
 * draws with the tint.
 */
package com.drabelia.framework;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Sprite2D extends GameComponent
{
    public Color tint = new Color(Color.WHITE);
	protected AnimatedTexture animTexture;
	public Vector2 pos;
	/**
	 * Seconds until removal; zero or less turns off both fading and timed removal.
	 */
	public float fadeOutTime;
	/**
	 * Velocity in units per second; each update adds direction times delta to pos.
	 */
	protected Vector2 direction;
	public float rotation;
	public float rotationSpeed;
	protected Rectangle boundRectangle;
	public float totalTimeElapsed;
	
	public Sprite2D(BaseScreen screen, AnimatedTexture animTexture, Vector2 pos, float fadeOutTime, Vector2 direction)
	{
		super(screen);
		this.animTexture = animTexture;
		this.pos = pos;
		this.fadeOutTime = fadeOutTime;
		this.direction = direction;
		this.rotation = 0;
		this.rotationSpeed = 0;
		boundRectangle = new Rectangle();
		totalTimeElapsed = 0;
	}
	
	public void setRotation(float dir) { this.rotation = dir; }
	public void setRotationSpeed(float rotSpeed) { this.rotationSpeed = rotSpeed; }
	public void setDirection(Vector2 dir) { this.direction = dir; }
	
	@Override
	public void render(float delta, boolean update)
	{
		if (update)
		{
			// A true return from updateFrame ends the sprite: it is removed and not drawn this
			// frame.
			if (this.animTexture.updateFrame(delta))
			{
				this.screen.removeGameComponent(this);
				return;
			}
			totalTimeElapsed += delta;
			if (fadeOutTime > 0 && this.totalTimeElapsed > this.fadeOutTime)
			{
				this.screen.removeGameComponent(this);
				return;
			}
	
			if (direction != Vector2.Zero)
				this.pos = new Vector2(this.pos.x + (this.direction.x * delta), this.pos.y + (this.direction.y * delta));
			if (this.rotationSpeed != 0)
				this.rotation += this.rotationSpeed * delta;
			
			// Bounds start at pos minus the scaled origin; e.g. pos.x 100, origin.x 16, scale 2
			// gives x 68.
			this.boundRectangle.x = (int)(pos.x - this.animTexture.origin.x * this.animTexture.scale);
			this.boundRectangle.y = (int)(pos.y - this.animTexture.origin.y * this.animTexture.scale);
			this.boundRectangle.width = (int)(this.animTexture.frameWidth * this.animTexture.scale);
			this.boundRectangle.height = (int)(this.animTexture.frameHeight * this.animTexture.scale);
		}
        if (fadeOutTime > 0)
        {
            // Alpha falls linearly from 1 to 0; with fadeOutTime 2 and 1 second elapsed, alpha is
            // 0.5.
            tint.a = MathHelper.Lerp(1.0f, 0.0f, Math.min(1.0f, this.totalTimeElapsed / this.fadeOutTime));
        }
        this.animTexture.drawFrame(this.screen.batch, this.pos.x, this.pos.y, this.rotation, tint);
	}
	
	/**
	 * Uses the bounds from the latest updating render; before any, the rectangle is all zeros.
	 */
	public boolean hitted(Vector2 hitPoint)
	{
		return this.boundRectangle.contains(hitPoint);
	}
}
