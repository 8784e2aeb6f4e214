/*
 * Writes app events as log lines with one fixed tag through libGDX's application log; the shared
 * instance exists only once Initialize has run, and each call replaces it.
 */
package com.drabelia.framework;

import com.badlogic.gdx.Gdx;

//Singleton pattern
public class EventLog
{
	static EventLog eventLog = null;

	/**
	 * Null until Initialize runs.
	 */
	public static EventLog getInstance()
	{
		return eventLog;
	}

	public static void Initialize()
	{
		eventLog = new EventLog();
	}

	public void putAppEvent(String category, String name)
	{
		Gdx.app.log("Drabelia", "EventLog: " + category + " " + name);
	}

	public void putAppEvent(String category, String name, String value)
	{
		Gdx.app.log("Drabelia", "EventLog: " + category + " " + name + " " + value);
	}
}
