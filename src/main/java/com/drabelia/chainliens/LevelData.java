/*
 * Stores fixed per-level tuning tables and exposes each one through a getter that takes a 1-based
 * level number. Every table has MAX_LEVEL_NUM entries, and each getter reads index level - 1. So
 * level 1 reads the first entry, and any level outside 1 to 18 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.drabelia.chainliens;

public class LevelData {
	// Level data
	static final int MAX_LEVEL_NUM = 18;
	/**
	 * getPlaytime(4) reads playTimes[3], which is 121.
	 */
	static int playTimes[] = {
		91, 91, 91, 121, 181, 181, 181, 181, 181, 181, 181, 241, 121, 121, 181, 181, 241, 241	
	};

	static int freeRoamerSpeed[] = {
		100, 100, 125, 100, 100, 100, 100, 100, 125, 125, 100, 100, 100, 100, 100, 100, 100, 100
	};

	static int freeRoamerDelay[] = {
		4, 4, 4, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4
	};

	/**
	 * Every entry is 1.
	 */
	static int freeRoamerConcurrency[] = {
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
	};

	static int destroyerSpeed[] = {
		50, 50, 75, 50, 75, 80, 30, 30, 100, 100, 30, 30, 100, 100, 100, 100, 75, 75	
	};

	static int destroyerDelay[] = {
		10, 10, 8, 8, 5, 5, 8, 8, 6, 6, 8, 8, 8, 8, 8, 8, 7, 5	
	};

	static int destroyerConcurrency[] = {
		1, 1, 1, 1, 1, 1, 2, 2, 1, 1, 2, 2, 1, 1, 1, 1, 2, 2	
	};
	
	/**
	 * Levels come in three blocks of six: levels 1-6 use entry 0, 7-12 use entry 1 and 13-18 use
	 * entry 2. The trackClick, wallBounce and trackFriction tables below follow the same blocks.
	 */
	static int [] trackTextureIndex = {
		0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2
	};

	static int [] wallTextureIndex = {
		0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2
	};

	/**
	 * Sound names returned by getTrackClickSoundName, one per level, in the same three blocks.
	 */
	static String [] trackClick = {
		"trackclick", "trackclick", "trackclick", "trackclick", "trackclick", "trackclick", 
		"trackclickmetal", "trackclickmetal", "trackclickmetal", "trackclickmetal", "trackclickmetal", "trackclickmetal",
		"trackclickstone", "trackclickstone", "trackclickstone", "trackclickstone", "trackclickstone", "trackclickstone"
	};

	/**
	 * All values are negative, and the magnitude changes by block: 0.7, then 0.4, then 0.8.
	 */
	static float [] wallBounce = {
		-0.7f, -0.7f, -0.7f, -0.7f, -0.7f, -0.7f, -0.4f, -0.4f, -0.4f, -0.4f, -0.4f, -0.4f, -0.8f, -0.8f, -0.8f, -0.8f, -0.8f, -0.8f 
	};

	/**
	 * getTrackFriction(7) reads index 6 and returns 1.3.
	 */
	static float [] trackFriction = {
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.3f, 1.3f, 1.3f, 1.3f, 1.3f, 1.3f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f
	};
	
	// Score thresholds for star ratings, per level.
	static int scoreStarMapping[] = {
		2000, 3000, 3500, 5500, 11000, 15000, 11000, 11000, 11000, 15000, 12000, 13000, 6000, 7000, 13000, 9000, 12000, 13000
	};
	
	// First streak thresholds for star ratings, per level.
	static int streak1StarMapping[] = {
		3, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5
	};
	
	// Second streak thresholds for star ratings, per level.
	static int streak2StarMapping[] = {
		3, 3, 4, 4, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4
	};	

	static String levelNames[] = {
		"White Forest", "Bendy Corners", "Pink Eight", "Blue Spinner",
		"Star Curves", "Stretchy S", "Energy Summit", "Head Vectors",
		"Double Solution", "Speed Forum", "Beauty in Curves", "Greenfields Knot",
		"Gemstone Layers", "Blue Gem Fields", "Rosy Stones", "Blinky Jewels",
		"Ultra Violet", "Precious Curves"
	};
	
	/**
	 * Level 1 returns "White Forest"; level 0 would read index -1 and throw.
	 */
	public static String getLevelName(int level) {
		return levelNames[level -1];
	}
	
	public static int getPlaytime(int level) {
		return playTimes[level - 1];
	}
	
	public static int getMaxLevel() {
		return MAX_LEVEL_NUM;
	}

	public static int getFreeRoamerSpeed(int level) {
		return freeRoamerSpeed[level-1];
	}

	public static int getFreeRoamerDelay(int level) {
		return freeRoamerDelay[level-1];
	}

	public static int getFreeRoamerConcurrency(int level) {
		return freeRoamerConcurrency[level-1];
	}
	
	public static int getDestroyerSpeed(int level) {
		return destroyerSpeed[level-1];
	}

	public static int getDestroyerDelay(int level) {
		return destroyerDelay[level-1];
	}
	
	public static int getDestroyerConcurrency(int level) {
		return destroyerConcurrency[level-1];
	}
	
	public static int getTrackTextureIndex(int level) {
		return trackTextureIndex[level-1];		
	}
	
	public static int getWallTextureIndex(int level) {
		return wallTextureIndex[level-1];		
	}
	
	public static String getTrackClickSoundName(int level) {
		return trackClick[level-1];
	}

	public static float getWallBounce(int level) {
		return wallBounce[level-1];		
	}

	public static float getTrackFriction(int level) {
		return trackFriction[level-1];			
	}	

	public static int getScoreStarMapping(int level) {
		return scoreStarMapping[level-1];			
	}	

	public static int getStreak1StarMapping(int level) {
		return streak1StarMapping[level-1];			
	}	

	public static int getStreak2StarMapping(int level) {
		return streak2StarMapping[level-1];			
	}	
	
}
