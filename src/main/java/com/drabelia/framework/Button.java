/*
 * A tappable image: it draws its texture at pos and treats a tap inside the texture's rectangle as
 * a hit. On a hit it can add a short scale-up sprite over itself, then notifies its listeners
 * through GameComponent.onTapped.
 */
package com.drabelia.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

public class Button extends GameComponent
{
	public Vector2 pos=Vector2.Zero;
	/**
	 * Filled from the texture's pixel width and height in the constructor, and used as the hit
	 * rectangle.
	 */
	public Vector2 size=new Vector2(0,0);
	public Texture image;
	public float alpha=0;
	boolean scaleEffect;
	
	public Button(BaseScreen screen, Texture texture, Vector2 pos, UIActionListener listener)
	{
		super(screen);
		this.image=texture;
		this.pos=pos;
		size.x=texture.getWidth();
		size.y=texture.getHeight();
		this.addUIActionListener(listener);
		scaleEffect=true;
	}
	
	void setScaleEffect(boolean value)
	{
		scaleEffect=value;
	}
	
	@Override protected void onTapped() 
	{
		Gdx.app.debug("Drabelia", "Button:onTapped()");
		if (scaleEffect)
		{
			// The effect sprite is centred on the button: for a 100x40 button at (10,20), origin
			// is (50,20) and animpos is (60,40).
			Vector2 origin=new Vector2(size.x/2,size.y/2);
			Vector2 animpos=new Vector2(pos).add(origin);
			AnimatedTexture buttonAnim= new AnimatedTexture(true, image, origin, 0, 1.2f , 1, 1);
			Sprite2D buttonSprite=new Sprite2D(screen, buttonAnim, animpos, 0.5f, Vector2.Zero);
			// Draw order 1000 places the effect apart from the screen's other components.
			screen.addGameComponent(buttonSprite,1000);
		}
		super.onTapped();
	}
	
	@Override
	public boolean handleTap(float x, float y)
	{
		// All four edges count as inside the button.
		if (x>=pos.x && y>=pos.y && x<=pos.x+size.x && y<=pos.y+size.y)
		{
			onTapped();
			return true;
		}
		return false;
	}
	
	@Override
	public void render(float delta,boolean update)
	{
		screen.batch.draw(image,pos.x,pos.y);
	}
	
}
