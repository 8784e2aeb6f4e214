/*
 * A 480x80 banner that shows one moving text at a time and holds at most one text waiting behind
 * it. addText fills the waiting slot, and textOver moves that text into view with a start position
 * chosen by its style. Each update, render moves the current text by its style and calls textOver
 * when the motion ends, which shows the waiting text or clears the banner. It draws the
 * background, then the text, then the overlay on top.
 */
package com.drabelia.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

public class InfoPanel extends GameComponent
{
	/**
	 * The current text and a single waiting slot; each addText overwrites whatever is still
	 * waiting.
	 */
	String text=null;
	String nextText=null;
	public float totalTimeElapsed;
	int style;
	int nextStyle;
	float waitTime;
	int phase;
	Color textColor,nextColor;
	protected Texture bgrTexture;
	protected Texture overlayTexture;
	
	Vector2 pos;
	Vector2 textPosition;
	int textWidth;
	
	Texture fontTexture;
	int charSizeX;
	int charSizeY;
	float spacing;
	
	public InfoPanel(BaseScreen screen, Vector2 pos, Texture fontTexture, int charSizeX, int charSizeY, float spacing, Texture bgrTexture, Texture overlayTexture) 
	{
		super(screen);
		this. bgrTexture = bgrTexture;
		this. overlayTexture = overlayTexture;
		this.pos=pos;
		this.fontTexture=fontTexture;
		this.charSizeX=charSizeX;
		this.charSizeY=charSizeY;
		this.spacing=spacing;
		totalTimeElapsed=0;
	}
	
	public void addText(String newText, int newStyle, Color newColor, boolean forcedOverride)
	{
		Gdx.app.debug("Drabelia","text style: "+newStyle);
		this.nextText=newText.toUpperCase();
		this.nextStyle=newStyle;
		this.nextColor=newColor;
		// With nothing showing, or with forcedOverride, the new text starts at once and cuts off
		// the current one.
		if (text==null || forcedOverride) textOver();
	}
	
	/**
	 * True only when nothing is showing and nothing is waiting.
	 */
	public boolean freeSpace () {
		if (text==null && nextText==null) return true;
		return false;
	}
	
	@Override
	public void render(float delta,boolean update)
	{		
		if (update)
		{
			totalTimeElapsed+=delta;
			if (text!=null)
			{
				if (style==0)
				{
					// Style 0 scrolls left at 200 px/s from x=480 until its right end passes 0.
					textPosition.x-=200*delta;
					if (textPosition.x+textWidth<0) 
					{
						textOver();
					}
				}
				else if (style==1)
				{
					// Style 1 rises at 60 px/s to 40-charSizeY/2 above the panel's bottom, holds 1 s,
					// then drops at 120 px/s below it by charSizeY.
					if (phase==0)
					{
						textPosition.y+=60*delta;
						if (textPosition.y > pos.y+40-charSizeY/2)
						{
							phase=1;
							waitTime=1f;
						}
					}
					else if (phase==1)
					{
						waitTime-=delta;
						if (waitTime<0)
							phase=2;
					}
					else if (phase==2)
					{
						textPosition.y-=120*delta;
						if (textPosition.y < pos.y-charSizeY)
							textOver();
					}
				}
				else if (style==2)
				{
					// Style 2 rises at 120 px/s to the same height as style 1, holds 0.5 s, then
					// slides right at 600 px/s until x passes 480.
					if (phase==0)
					{
						textPosition.y+=120*delta;
						if (textPosition.y > pos.y+40-charSizeY/2)
						{
							phase=1;
							waitTime=0.5f;
						}
					}
					else if (phase==1)
					{
						waitTime-=delta;
						if (waitTime<0)
							phase=2;
					}
					else if (phase==2)
					{
						textPosition.x+=600*delta;
						if (textPosition.x > 480)
							textOver();
					}
				}
				else if (style==3)
				{
					// Style 3 moves left at 300 px/s from x=480, snaps to 0, then moves right
					// until x passes 480.
					if (phase==0)
					{
						textPosition.x-=300*delta;
						if (textPosition.x < 0)
						{
							textPosition.x=0;
							phase=1;
						}
					}
					else if (phase==1)
					{
						textPosition.x+=300*delta;
						if (textPosition.x > 480)
							textOver();
					}
				}
			}
		}
	
		//draw background		
		screen.batch.draw(bgrTexture, (int)pos.x, (int)pos.y, 480f, 80f);
		
		//draw text
		if (text!=null)		
			//draw moving text
			BitmapText.draw(screen.batch, text, textPosition,1,fontTexture,charSizeX,charSizeY,spacing,textColor);
		
		//draw overlay
		screen.batch.draw(overlayTexture, (int)pos.x, (int)pos.y, 480f, 80f);
	}

	private void textOver()
	{
		Gdx.app.debug("Drabelia","text over");
		if (nextText==null)
		{
			Gdx.app.debug("Drabelia","nexttext == null");
			text=null;
		}
		else
		{
			text=nextText;
			nextText=null;
			style=nextStyle;
			textColor=nextColor;
			// For example, 16-pixel characters with spacing 1 and "SCORE" give a width of 80, so
			// styles 1 and 2 start at x=240-40=200, centred in the 480-wide banner.
			textWidth=(int)(charSizeX*spacing*text.length());
			phase=0;
			if (style==0)
			{			
				// Vertically centred; with charSizeY 16 the integer result is pos.y+32.
				textPosition=new Vector2(480,pos.y+(80-charSizeY)/2);
			}
			else if (style==1)
			{
				// Starts one character height below the panel's bottom edge.
				textPosition=new Vector2(240-textWidth/2,pos.y-charSizeY);
			}
			else if (style==2)
			{
				textPosition=new Vector2(240-textWidth/2,pos.y-charSizeY);
			}
			else if (style==3)
			{
				textPosition=new Vector2(480,pos.y+(80-charSizeY)/2);
			}
		}
	}
}
