/*
 * Shows a burst of animated particles thrown outward in a ring from pos, pulled by drag and
 * gravity. Per-particle state lives in parallel arrays indexed by particle, and a null animation
 * slot marks a finished particle. render moves and slows every live particle, draws them relative
 * to pos, and removes the component from its screen once none is left.
 */
package com.drabelia.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class Fireworks extends GameComponent 
{
	static Vector2 helperVector=new Vector2();
	
	Color col=Color.BLUE;
	/**
	 * Gravity is subtracted from vertical velocity per second; drag is the fraction of velocity
	 * lost per second.
	 */
	float gravity=500;
	float drag=3f;
	
	protected Vector2 pos;
	protected Vector2 movement;
	
	int numParticles;
	AnimatedTexture[] animTexture;
	float[] posX,posY,rot;
	float[] diffX,diffY,diffRot;

	public Fireworks(BaseScreen screen, Texture texture, Vector2 origin, float rotation, float scale, int frameCount, int framesPerSec, Vector2 pos, Vector2 movement, int numParticles, Color col)
	{
		super(screen);
		this.pos = pos;
		this.movement = movement;
		this.numParticles=numParticles;
		animTexture=new AnimatedTexture[numParticles];
		posX=new float[numParticles];
		posY=new float[numParticles];
		rot=new float[numParticles];
		diffX=new float[numParticles];
		diffY=new float[numParticles];
		diffRot=new float[numParticles];
		this.col=col;
		Gdx.app.debug("Drabelia","fireworks");
		
		for(int j=0;j<numParticles;j++)
		{
			// Particles are spread evenly around the circle: with 8 particles the increment is
			// PI/4, and particle 2 sits at PI/2 plus a normal jitter whose standard deviation is a
			// tenth of that increment.
			float angleIncrement=MathUtils.PI2/numParticles;
			float angleNonRandom=MathUtils.PI2/numParticles*j;
			float angle=angleNonRandom+(gaussianRandom()/10f)*angleIncrement;
			Gdx.app.debug("Drabelia","angle: "+angle);
			// Speeds spread around 500 with standard deviation 20; spin starts around 0 with
			// standard deviation 50.
			float speed=500+gaussianRandom()*20f;
			float rotSpeed=gaussianRandom()*50f;
			// Each particle gets an extra 0 to 20% of the given rate; 10 fps becomes 10 to 12.
			int particleFramesPerSec=framesPerSec+MathUtils.random((int)(framesPerSec*0.2f));
			posX[j]=0;
			posY[j]=0;
			rot[j]=0;
			// movement is added to every particle's velocity, so the whole burst drifts in that
			// direction.
			diffX[j]=MathUtils.cos(angle)*speed+movement.x;
			diffY[j]=MathUtils.sin(angle)*speed+movement.y;
			diffRot[j]=rotSpeed;
			animTexture[j]=new AnimatedTexture(false, texture, origin, rotation, scale, frameCount, particleFramesPerSec); 
		}
		
	}

	/**
	 * Box-Muller transform giving a standard normal value, usually between -3 and 3. u1 is taken
	 * as 1 minus a value in [0,1), so it lies in (0,1] and the logarithm stays finite.
	 */
	float gaussianRandom()
	{
		float mean=0;
		float standDev=1;
		
		//These are uniformly distributed.
		float u1;
		float u2;
	     //Box-Muller Transform
	     u1= 1f-MathUtils.random(1f);
	     u2= MathUtils.random(1f);
	     float rand_std_normal = (float)Math.sqrt(-2.0 * Math.log(u1)) *
							 MathUtils.sin(MathUtils.PI2 * u2);

	     //rand_normal has a normal distribution of mean "mean" and
	     //standard deviation standDev.
	     float rand_normal = mean + standDev * rand_std_normal;
	     
	     return rand_normal;
	}		

	
	
	@Override
	public void render(float delta,boolean update)
	{
		if (update)
		{
			boolean particlesAlive=false;
			for(int j=0;j<numParticles;j++)
			{
				if (animTexture[j]!=null)
				{		
					// A true result from updateFrame retires the particle; its slot stays null and
					// both loops skip it from then on.
					if (animTexture[j].updateFrame(delta))
					{
						animTexture[j]=null;
					}
					else
					{
						// Position moves by the current velocity before it decays. With delta 0.1
						// and drag 3, velocity keeps 70%, then gravity removes 50 more vertically.
						posX[j]+=diffX[j]*delta;
						posY[j]+=diffY[j]*delta;
						rot[j]+=diffRot[j]*delta;
						particlesAlive=true;
						diffX[j]=diffX[j]-diffX[j]*delta*drag;
						diffY[j]=diffY[j]-diffY[j]*delta*drag;
						diffY[j]=diffY[j]-gravity*delta;
						diffRot[j]=diffRot[j]-diffRot[j]*delta;
					}
				}
			}
			// With no live particle left, the component removes itself and draws nothing. A burst
			// of zero particles ends on its first update.
			if (particlesAlive==false)
			{
				screen.removeGameComponent(this);
				return;
			}	
		}
		
		for(int i=0;i<numParticles;i++)
		{
			// pos is the caller's vector, not a copy, so changing that vector moves the whole
			// burst.
			if (animTexture[i]!=null)
				animTexture[i].drawFrame(screen.batch, pos.x+posX[i], pos.y+posY[i] ,rot[i], col);	
		}

	};
	
}
