/*
 * Keeps per-level session counts and play times, plus a tally of sessions by star rating, stored
 * as JSON in a local file. Initialize must run before getInstance, which returns null until then.
 * Initialize reads the file if it exists, or else builds empty statistics with six rating slots.
 * It then pads the level list up to numLevels. Each submitStats updates the counters and rewrites
 * the whole file, while the getters read only the copy in memory.
 */
package com.drabelia.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;

import java.util.ArrayList;

//Singleton pattern
public class StatisticsManager
{
	public static class Statistics
	{
		public ArrayList<LevelStatistics> levelStatisticsList;
		/**
		 * Sessions of each total rating, 0 to 5 stars.
		 */
		public long[] ratingSessions;
		public long totalSessions;
	}

	public static class LevelStatistics
	{
		public long sessions;
		public long time;
	}

	static StatisticsManager statisticsManager = null;
	final String statisticsSaveFilename = "data/statisticsmanager.txt";

	Statistics statistics;

	public static StatisticsManager getInstance()
	{
		return statisticsManager;
	}

	private StatisticsManager()
	{

	}

	public static void Initialize(int numLevels)
	{
		statisticsManager = new StatisticsManager();
		statisticsManager.loadStatistics(numLevels);
	}

	void loadStatistics(int numLevels)
	{
		if (Gdx.files.local(statisticsSaveFilename).exists())
		{
			// Json fills the public fields by their names, so those names make up the file's
			// format.
			statistics = new Json().fromJson(Statistics.class, Gdx.files.local(statisticsSaveFilename).readString());
		}
		else
		{
			statistics = new Statistics();
			statistics.levelStatisticsList = new ArrayList<LevelStatistics>();
			statistics.ratingSessions = new long[6];
		}
		// levels are only ever added at the end
		while (statistics.levelStatisticsList.size() < numLevels)
			statistics.levelStatisticsList.add(new LevelStatistics());
	}

	public void saveStatistics()
	{
		Gdx.files.local(statisticsSaveFilename).writeString(new Json().toJson(statistics), false);
	}

	/**
	 * Counts one session of the level, its play time and its rating, then saves.
	 */
	public void submitStats(int level, long playtimeMillis, int score, int totalRating, int streak1, int streak2)
	{
		// Level 3 maps to index 2; a level past the list's size throws.
		LevelStatistics levelStatistics = statistics.levelStatisticsList.get(level - 1);
		levelStatistics.sessions++;
		levelStatistics.time += playtimeMillis;
		// totalRating must lie in 0 to 5, the indexes of the six slots.
		statistics.ratingSessions[totalRating]++;
		statistics.totalSessions++;
		saveStatistics();
	}

	/**
	 * Levels are 1-based, as in ScoreManager.
	 */
	public long getSessions(int level)
	{
		return statistics.levelStatisticsList.get(level - 1).sessions;
	}

	/**
	 * Total play time of the level in milliseconds.
	 */
	public long getTime(int level)
	{
		return statistics.levelStatisticsList.get(level - 1).time;
	}

	public long getTotalStars(int rating)
	{
		return statistics.ratingSessions[rating];
	}

	public long getTotalSessions()
	{
		return statistics.totalSessions;
	}
}
