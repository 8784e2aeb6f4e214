/*
 * Keeps each level's best high score, two streak maxima and total rating in a JSON file in local
 * storage. The file is read once in Initialize and rewritten whole after every submitStats. Levels
 * are numbered from 1 and map to list index level-1. getInstance returns null until Initialize has
 * run. submitStats checks each record on its own, reports which ones improved, and forwards the
 * raw results to StatisticsManager.
 */
package com.drabelia.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;

import java.util.ArrayList;

//Singleton pattern
public class ScoreManager 
{
	/**
	 * Root object written and read by libGDX Json.
	 */
	public static class LevelScores
	{
		public ArrayList<LevelScore> levelScoresList;
	}
	
	public static class LevelScore
	{
		public int highscore;
		public int maxstreak1;
		public int maxstreak2;
		public int totalrating;
		/**
		 * Never written by this class, so new entries keep false.
		 */
		public boolean locked;
	}
	
	public class StatsEvaluation
	{
		public boolean newHighScore;
		public boolean newMaxStreak1;
		public boolean newMaxStreak2;
		public boolean recordTotalRating;
		public int totalRating;
	}
	
	static ScoreManager scoreManager = null;
	/**
	 * Resolved against the application's local storage through Gdx.files.local.
	 */
	final String scoreSaveFilename="data/scoremanager.txt";
	
	static int numLevels=0;
	LevelScores levelScores;
	
	public static ScoreManager getInstance()
	{
		return scoreManager;
	}
	
	private ScoreManager()
	{
		
	}
	
	public static void Initialize(int numLevels)
	{
		scoreManager=new ScoreManager();
		// numLevels must be set before loading, because loading pads the list up to it.
		ScoreManager.numLevels=numLevels;
		scoreManager.loadHighscores();
	}
	
	public void loadHighscores()
	{
		if (Gdx.files.local(scoreSaveFilename).exists())
		{
			String jsonText;
			jsonText = Gdx.files.local(scoreSaveFilename).readString();
			Json json=new Json();
			levelScores=json.fromJson(LevelScores.class,jsonText);
			
			//assume we are adding levels only at the end, never deleting
			if (ScoreManager.numLevels > levelScores.levelScoresList.size())
			{
				//make more levels
				int padding=ScoreManager.numLevels-levelScores.levelScoresList.size();
				for(int i=0;i<padding;i++)
					addDefaultScore();
			}
			
		}
		else
		{
			//this is a new json file
			levelScores=new LevelScores();
			levelScores.levelScoresList=new ArrayList<LevelScore>();
			// The new list stays in memory and is written only when SaveHighscore runs.
			for(int i=0;i<numLevels;i++)
				addDefaultScore();
		}
	
		
	}
	
	public void SaveHighscore()
	{
			Json json=new Json();
			String jsonText=json.toJson(levelScores);
			// false replaces the whole file instead of appending to it.
			Gdx.files.local(scoreSaveFilename).writeString(jsonText, false);
	}
	
	private void addDefaultScore()
	{
		//need to add new levels
		LevelScore level=new LevelScore();
		level.highscore=0;
		level.maxstreak1=0;
		level.maxstreak2=0;
		level.totalrating=0;
		levelScores.levelScoresList.add(level);
	}
	
	public int getHighScore(int level)
	{
		// level is 1-based; 0 or a value past the list size throws IndexOutOfBoundsException.
		return levelScores.levelScoresList.get(level-1).highscore;
	}
	
	public int getMaxStreak1(int level)
	{
		return levelScores.levelScoresList.get(level-1).maxstreak1;
	}

	public int getMaxStreak2(int level)
	{
		return levelScores.levelScoresList.get(level-1).maxstreak2;
	}
	
	public int getTotalRating(int level)
	{
		return levelScores.levelScoresList.get(level-1).totalrating;
	}
	
	public StatsEvaluation submitStats(int level, long playtimeSeconds, int score, int streak1, int streak2, int totalRating)
	{
		StatsEvaluation eval=new StatsEvaluation();
		
		eval.totalRating=totalRating;
		
		// Only a strictly greater value counts: with a stored 500, a score of 500 gives
		// newHighScore false.
		if (score>levelScores.levelScoresList.get(level-1).highscore)
		{
			levelScores.levelScoresList.get(level-1).highscore=score;
			eval.newHighScore=true;
		}
		else eval.newHighScore=false;
		
		if (streak1>levelScores.levelScoresList.get(level-1).maxstreak1)
		{
			levelScores.levelScoresList.get(level-1).maxstreak1=streak1;
			eval.newMaxStreak1=true;
		}
		else eval.newMaxStreak1=false;
		
		if (streak2>levelScores.levelScoresList.get(level-1).maxstreak2)
		{
			levelScores.levelScoresList.get(level-1).maxstreak2=streak2;
			eval.newMaxStreak2=true;
		}
		else eval.newMaxStreak2=false;
		
		if (eval.totalRating>levelScores.levelScoresList.get(level-1).totalrating)
		{
			levelScores.levelScoresList.get(level-1).totalrating=eval.totalRating;
			eval.recordTotalRating=true;
		}
		else eval.recordTotalRating=false;
		
		// Playtime is sent in milliseconds, with the rating placed before the streaks, whether or
		// not any record was set.
		StatisticsManager.getInstance().submitStats(level, playtimeSeconds*1000, score, eval.totalRating, streak1, streak2);
		// Saves on every call, even when no record changed.
		SaveHighscore();
		return eval;
	}
	
	
}
