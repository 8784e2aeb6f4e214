package com.drabelia.framework;

/**
 * Counts seconds down to 0; time runs only while started and neither paused nor stopped.
 */
public class CountDown
{
	float timeLeft;
	boolean started;
	boolean paused;
	boolean stopped;

	public CountDown(int seconds)
	{
		timeLeft = seconds;
	}

	// called every frame through the screen's updateables
	public void update(float delta)
	{
		if (started && !paused && !stopped)
		{
			timeLeft = Math.max(0, timeLeft - delta);
		}
	}

	/**
	 * Whole seconds left, so 91 shows 90 as soon as the first frame has run.
	 */
	public int getTimerValue()
	{
		return (int)timeLeft;
	}

	public void StartCountDown()
	{
		started = true;
	}

	public boolean Started()
	{
		return started;
	}

	public void PauseCountDown()
	{
		paused = true;
	}

	public boolean Paused()
	{
		return paused;
	}

	public void ContinueCountDown()
	{
		paused = false;
	}

	public void StopCountDown()
	{
		stopped = true;
	}
}
