/*
 * Scatters animated background sprites for a level at random spots that do not overlap. initialize
 * loads eighteen five-texture sets and must run before getLevelData, which indexes those sets and
 * builds each PlantResult through the instance that initialize creates. getLevelData parses a JSON
 * level file into PlantDefs and tries up to MAX_RETRIES random positions for each requested
 * sprite. It keeps the first position whose circle overlaps no sprite placed earlier in the same
 * call. It then sorts the placed sprites by radius and appends their textures and shifted
 * positions to the caller's arrays, replacing the static plantDefs and plantResults on each call.
 */
package com.drabelia.chainliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.drabelia.framework.AnimatedTexture;

import java.util.ArrayList;

public class LevelBgrBuilder {
	// Instance used to create inner PlantResult objects
	static LevelBgrBuilder innerClassContainer;

	// Textures
	public static Texture[] plant0Textures = new Texture[5];
	public static Texture[] plant1Textures = new Texture[5];
	public static Texture[] plant2Textures = new Texture[5];
	public static Texture[] plant3Textures = new Texture[5];
	public static Texture[] dome0Textures = new Texture[5];
	public static Texture[] dome1Textures = new Texture[5];
	public static Texture[] dome2Textures = new Texture[5];
	public static Texture[] dome3Textures = new Texture[5];
	public static Texture[] dome4Textures = new Texture[5];
	public static Texture[] dome5Textures = new Texture[5];
	public static Texture[] dome6Textures = new Texture[5];
	public static Texture[] dome7Textures = new Texture[5];
	public static Texture[] gem0Textures = new Texture[5];
	public static Texture[] gem1Textures = new Texture[5];
	public static Texture[] gem2Textures = new Texture[5];
	public static Texture[] gem3Textures = new Texture[5];
	public static Texture[] gem4Textures = new Texture[5];
	public static Texture[] gem5Textures = new Texture[5];


	/**
	 * Holds references to the arrays declared above, captured when the class initializes. This
	 * works only because initialize fills those arrays in place rather than replacing them. A
	 * definition's type picks the row (0-3 plants, 4-11 domes, 12-17 gems) and its index picks one
	 * of the five textures.
	 */
	static Texture[][] typeToTextureList = {
		plant0Textures,
		plant1Textures,
		plant2Textures,
		plant3Textures,
		dome0Textures,
		dome1Textures,
		dome2Textures,
		dome3Textures,
		dome4Textures,
		dome5Textures,
		dome6Textures,
		dome7Textures,
		gem0Textures,
		gem1Textures,
		gem2Textures,
		gem3Textures,
		gem4Textures,
		gem5Textures,
	};
	
	// The level data
	public static PlantDefs plantDefs;
	/**
	 * Sprites placed by the current getLevelData call; collides tests each new candidate against
	 * every entry here.
	 */
	static Array<PlantResult> plantResults;

	// Maximum placement attempts per plant
	static final int MAX_RETRIES = 50;

	// Texture file locations
	static String directory = "textures/";
	static String extension = ".png";
	
    public static void initialize()
    {
    	// PlantResult is an inner, non-static class, so getLevelData needs this enclosing instance
    	// to construct it.
    	innerClassContainer = new LevelBgrBuilder();
    	
    	// Each set is ordered by file-name suffix 10, 20, 40, 80, 160, so PlantDefinition.index 0
    	// to 4 maps to those files in that order.
    	plant0Textures[0] = load("plants/plant0-10");
    	plant0Textures[1] = load("plants/plant0-20");
    	plant0Textures[2] = load("plants/plant0-40");
    	plant0Textures[3] = load("plants/plant0-80");
    	plant0Textures[4] = load("plants/plant0-160");
        
    	plant1Textures[0] = load("plants/plant1-10");
    	plant1Textures[1] = load("plants/plant1-20");
    	plant1Textures[2] = load("plants/plant1-40");
    	plant1Textures[3] = load("plants/plant1-80");
    	plant1Textures[4] = load("plants/plant1-160");
    	
    	plant2Textures[0] = load("plants/plant2-10");
    	plant2Textures[1] = load("plants/plant2-20");
    	plant2Textures[2] = load("plants/plant2-40");
    	plant2Textures[3] = load("plants/plant2-80");
    	plant2Textures[4] = load("plants/plant2-160");
    	
    	plant3Textures[0] = load("plants/plant3-10");
    	plant3Textures[1] = load("plants/plant3-20");
    	plant3Textures[2] = load("plants/plant3-40");
    	plant3Textures[3] = load("plants/plant3-80");
    	plant3Textures[4] = load("plants/plant3-160");              
    	
    	dome0Textures[0] = load("domes/dome0-10");
    	dome0Textures[1] = load("domes/dome0-20");
    	dome0Textures[2] = load("domes/dome0-40");
    	dome0Textures[3] = load("domes/dome0-80");
    	dome0Textures[4] = load("domes/dome0-160");
        
    	dome1Textures[0] = load("domes/dome1-10");
    	dome1Textures[1] = load("domes/dome1-20");
    	dome1Textures[2] = load("domes/dome1-40");
    	dome1Textures[3] = load("domes/dome1-80");
    	dome1Textures[4] = load("domes/dome1-160");
    	
    	dome2Textures[0] = load("domes/dome2-10");
    	dome2Textures[1] = load("domes/dome2-20");
    	dome2Textures[2] = load("domes/dome2-40");
    	dome2Textures[3] = load("domes/dome2-80");
    	dome2Textures[4] = load("domes/dome2-160");
    	
    	dome3Textures[0] = load("domes/dome3-10");
    	dome3Textures[1] = load("domes/dome3-20");
    	dome3Textures[2] = load("domes/dome3-40");
    	dome3Textures[3] = load("domes/dome3-80");
    	dome3Textures[4] = load("domes/dome3-160");
    	
    	dome4Textures[0] = load("domes/dome4-10");
    	dome4Textures[1] = load("domes/dome4-20");
    	dome4Textures[2] = load("domes/dome4-40");
    	dome4Textures[3] = load("domes/dome4-80");
    	dome4Textures[4] = load("domes/dome4-160");
        
    	dome5Textures[0] = load("domes/dome5-10");
    	dome5Textures[1] = load("domes/dome5-20");
    	dome5Textures[2] = load("domes/dome5-40");
    	dome5Textures[3] = load("domes/dome5-80");
    	dome5Textures[4] = load("domes/dome5-160");
    	
    	dome6Textures[0] = load("domes/dome6-10");
    	dome6Textures[1] = load("domes/dome6-20");
    	dome6Textures[2] = load("domes/dome6-40");
    	dome6Textures[3] = load("domes/dome6-80");
    	dome6Textures[4] = load("domes/dome6-160");
    	
    	dome7Textures[0] = load("domes/dome7-10");
    	dome7Textures[1] = load("domes/dome7-20");
    	dome7Textures[2] = load("domes/dome7-40");
    	dome7Textures[3] = load("domes/dome7-80");
    	dome7Textures[4] = load("domes/dome7-160");
    	
    	gem0Textures[0] = load("gems/gem0-10");
    	gem0Textures[1] = load("gems/gem0-20");
    	gem0Textures[2] = load("gems/gem0-40");
    	gem0Textures[3] = load("gems/gem0-80");
    	gem0Textures[4] = load("gems/gem0-160");
        
    	gem1Textures[0] = load("gems/gem1-10");
    	gem1Textures[1] = load("gems/gem1-20");
    	gem1Textures[2] = load("gems/gem1-40");
    	gem1Textures[3] = load("gems/gem1-80");
    	gem1Textures[4] = load("gems/gem1-160");
    	
    	gem2Textures[0] = load("gems/gem2-10");
    	gem2Textures[1] = load("gems/gem2-20");
    	gem2Textures[2] = load("gems/gem2-40");
    	gem2Textures[3] = load("gems/gem2-80");
    	gem2Textures[4] = load("gems/gem2-160");
    	
    	gem3Textures[0] = load("gems/gem3-10");
    	gem3Textures[1] = load("gems/gem3-20");
    	gem3Textures[2] = load("gems/gem3-40");
    	gem3Textures[3] = load("gems/gem3-80");
    	gem3Textures[4] = load("gems/gem3-160");
    	
    	gem4Textures[0] = load("gems/gem4-10");
    	gem4Textures[1] = load("gems/gem4-20");
    	gem4Textures[2] = load("gems/gem4-40");
    	gem4Textures[3] = load("gems/gem4-80");
    	gem4Textures[4] = load("gems/gem4-160");
        
    	gem5Textures[0] = load("gems/gem5-10");
    	gem5Textures[1] = load("gems/gem5-20");
    	gem5Textures[2] = load("gems/gem5-40");
    	gem5Textures[3] = load("gems/gem5-80");
    	gem5Textures[4] = load("gems/gem5-160");
    }    

	private static Texture load(String name)
	{
    	// Builds a path such as "textures/plants/plant0-10.png" and resolves it as an internal
    	// asset.
    	Texture result = new Texture(Gdx.files.internal(directory + name + extension));
    	// Linear filtering for both minification and magnification smooths the sprites when they
    	// are drawn scaled.
    	result.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

    	return result;		
	}
	
	/**
	 * Both output arrays are appended to, not cleared, so anything already in them stays ahead of
	 * the new entries.
	 */
	public static void getLevelData(int level, Array<AnimatedTexture> textures, Array<Vector2> positions)
	{
        FileHandle file = Gdx.files.internal("levels/levelbgr" + level + ".txt");
		String jsonString = file.readString();
		
		Json json = new Json();
		// The JSON needs a "level" array whose objects carry the four PlantDefinition fields.
		plantDefs = json.fromJson(PlantDefs.class, jsonString);
		
		// A fresh list per call, so collision checks ignore sprites from levels loaded earlier.
		plantResults = new Array<PlantResult>();
		for (PlantDefinition plant : plantDefs.level) {
			Texture texture = typeToTextureList[plant.type][plant.index];
			// Frames are taken as square, height by height, laid side by side, and the origin is
			// the centre of one frame. For an 80-pixel-high, 480-wide texture the origin is (40,
			// 40) and frameNum below is 480 / 80 = 6.
			Vector2 origin = new Vector2(texture.getHeight() / 2, texture.getHeight() / 2);
			int frameNum = texture.getWidth() / texture.getHeight();
			
			for (int i = 0; i < plant.amount; i++) {
				PlantResult result = innerClassContainer.new PlantResult();
				// MathUtils.random(1f) lies in [0, 1), so after truncation the last argument falls
				// between frameNum / 2 and frameNum. With 6 frames and a draw of 0.5 it is (int)
				// (6 / 1.5) = 4, so it varies per sprite.
				result.animTexture = new AnimatedTexture(true, texture, origin, 0, 1f, frameNum, (int) (frameNum / (1f + MathUtils.random(1f))));
				// The integer half-height is scaled by influence before truncation: height 80 and
				// influence 0.75 give 40 * 0.75 = 30.
				result.radius = (int) (texture.getHeight()/2 * plant.influence);
				
				// j is declared outside the loop so its final value shows whether any attempt
				// succeeded.
				int j;
				for (j = 0; j < MAX_RETRIES; j++) {
					// MathUtils.random(int) includes both ends, so x spans 0 to 480 and y spans 0
					// to 720 before the later shift.
					Vector2 pos = new Vector2(MathUtils.random(480), MathUtils.random(720));
					if (!collides(pos, result.radius)) {
						result.pos = pos;
						plantResults.add(result);
						break;
					}
				}
				// Tried too many times and didn't find a place? Give up.
				if (j == MAX_RETRIES) {
					// The sprite is dropped: it is never added to plantResults, so fewer sprites
					// than amount may be returned.
					Gdx.app.log("Drabelia", "LevelBgrBuilder: max retries reached");
				}

			}
		}
		
		// Uses PlantResult.compareTo, which puts smaller radii first in the output arrays.
		plantResults.sort();
		
		for (int i = 0; i < plantResults.size; i++) {
			textures.add(plantResults.get(i).animTexture);
			Vector2 tempVector = plantResults.get(i).pos;
			// tempVector is the same object as the stored pos, so this shifts the position that is
			// added next. The shift comes after every collision test, so it does not change the
			// spacing.
			tempVector.y += 80f;
			positions.add(plantResults.get(i).pos);
		}
	}
	
	/**
	 * Compares the candidate against truncated integer centres; the first overlap found ends the
	 * scan.
	 */
	static boolean collides(Vector2 pos, int radius) {
		for (int j = 0; j < plantResults.size; j++) {
			if (circlesColliding((int) pos.x, (int) pos.y, radius, 
					(int) plantResults.get(j).pos.x, (int) plantResults.get(j).pos.y, plantResults.get(j).radius)) {
				return true;
			}
		}
		return false;
	}
	
	static boolean circlesColliding(int centerX1, int centerY1, int radius1, int centerX2, int centerY2, int radius2) {
		int distanceX = centerX2 - centerX1;
		int distanceY = centerY2 - centerY1;
		int radii = radius1 + radius2;
		// Compares squared distance with the squared radius sum, which avoids a square root. The
		// test is strict, so circles that just touch do not collide: centres (0,0) and (30,0) with
		// radii 10 and 20 give 900 < 900, which is false.
		if (distanceX * distanceX + distanceY * distanceY < radii * radii) {
			return true;
		}

		return false;
	}

	/**
	 * Non-static, so each instance needs an enclosing LevelBgrBuilder; pos stays null until a free
	 * spot is found.
	 */
	public class PlantResult implements Comparable<PlantResult> {		
		public Vector2 pos;
		public AnimatedTexture animTexture;
		public int radius;
		
		/**
		 * Orders by radius ascending; equal radii compare as 0.
		 */
		@Override
		public int compareTo(PlantResult resultToCompare) {
			if (resultToCompare.radius < radius) {
				return 1;
			}
			else if (resultToCompare.radius > radius) {
				return -1;				
			}
			else {
				return 0;				
			}
		}
	}
	
	public static class PlantDefs 
	{
		public ArrayList<PlantDefinition> level;
	}

	public static class PlantDefinition 
	{
		/**
		 * amount is the number of sprites requested and type is the row in typeToTextureList.
		 * index is the size slot 0 to 4, and influence scales half the texture height into the
		 * collision radius.
		 */
		public int amount;
		public int type;
		public int index;
		public double influence;
	}	
}
