/*
 * Plays sound effects and one music track at a time from assets that must already be in the game's
 * asset manager. Each path is the sounds folder plus the given name plus ".wav" for effects or
 * ".mp3" for music. The on/off switches and the name of the current track are static, so every
 * caller shares them. playMusic, stopMusic and musicPlaying all find the current track through
 * musicPlayingName, and an empty name means no track is recorded. getInstance creates an instance
 * with a null game only when initialize has not run yet.
 */
package com.drabelia.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.drabelia.chainliens.Chainliens;

public class AudioManager 
{
	/**
	 * The single shared instance; initialize always replaces it, while getInstance creates one
	 * only when none exists.
	 */
	private static AudioManager audioManager = null;

	static String soundAssetLocation = "sounds/";
	static String soundExtension = ".wav";
	
	//separate music and sound effects
	static String musicExtension = ".mp3";
	
	static boolean soundsOn = true;
	static boolean musicOn = true;
	/**
	 * Name of the track last started by playMusic, or empty when none is recorded; a successful
	 * stopMusic resets it to empty.
	 */
	static String musicPlayingName = "";
	
	protected final Chainliens game;
		
	// singleton
	public static AudioManager getInstance() 
	{
		if (audioManager == null)
		{
			audioManager = new AudioManager(null);
		}
		return audioManager;
	}
	
	private AudioManager(final Chainliens game) 
	{
		this.game = game;
	}
	
	// must be called before using the AudioManager
	public static void initialize(Chainliens game) 
	{
		audioManager = new AudioManager(game);
	}
	
	public void soundsEnabled(boolean b) {
		soundsOn = b;
	}
	
	public void musicEnabled(boolean b) {
		// The track is stopped before the flag is cleared, so turning music off silences it;
		// turning music on does not restart anything.
		if (b == false) stopMusic();
		musicOn = b;
	}
	
	public void playSound(String soundName) {
		if (soundsOn)
		{
			// For example, "pop" resolves to "sounds/pop.wav".
			Sound sound = game.assetManager.get(soundAssetLocation + soundName + soundExtension, Sound.class);
			sound.play();
		}
	}
	
	public void playSound(String soundName, float volume) {
		if (soundsOn)
		{
			Sound sound = game.assetManager.get(soundAssetLocation + soundName + soundExtension, Sound.class);
			sound.play(volume);
		}
	}

	public void playMusic(String musicSoundName, boolean repeat, boolean forceRestart) {
		if (musicOn)
		{
			// Three cases: no track recorded goes straight to playing; a different track or
			// forceRestart stops the old one first; the same track without forceRestart returns
			// and keeps it playing.
			if (musicPlayingName.equals("") == false)
			{
				Gdx.app.log("Drabelia", "AudioManager playMusic(): music is playing..");
				if (musicPlayingName.equals(musicSoundName) == false || forceRestart == true)
				{
					Gdx.app.log("Drabelia", "AudioManager: old music is playing, trying to stop: " + musicPlayingName);
					// This lookup sits outside the try below, so a failure here reaches the
					// caller.
					Music oldMusic = game.assetManager.get(soundAssetLocation+musicPlayingName + musicExtension, Music.class);
					oldMusic.stop();
					musicPlayingName = "";
				}
				else {
					Gdx.app.log("Drabelia", "AudioManager playMusic(): same song already playing, no forced restart");
					return;
				} 
			}
			try
			{
				Gdx.app.log("Drabelia", "AudioManager: trying to play: " + musicSoundName);
				Music newMusic = game.assetManager.get(soundAssetLocation+musicSoundName+musicExtension, Music.class);
				// Set after the lookup, so a track that isn't loaded is never recorded.
				musicPlayingName = musicSoundName;
				newMusic.setLooping(repeat);
				newMusic.play();
			}
			catch (Exception e)
			{
				Gdx.app.log("Drabelia", "AudioManager: playMusic() exception, " + musicSoundName);
			}		
		}
	}

	public void stopMusic() {
		try
		{
			// If the lookup or stop throws, the exception is only logged and musicPlayingName
			// keeps its old value.
			Music music = game.assetManager.get(soundAssetLocation+musicPlayingName+musicExtension, Music.class);
			music.stop();
			musicPlayingName = "";
		}
		catch (Exception e)
		{
			Gdx.app.log("Drabelia", "AudioManager: stopMusic() exception, " + soundAssetLocation+musicPlayingName + musicExtension);
		}
	}
	
	/**
	 * Asks the recorded track itself, so a non-looping track that has ended reports false even
	 * though its name is still recorded; any exception also gives false.
	 */
	public boolean musicPlaying() {
		boolean play = false;
		try
		{
			Music music = game.assetManager.get(soundAssetLocation+musicPlayingName+musicExtension, Music.class);
			play = music.isPlaying();
		}
		catch (Exception e)
		{
			Gdx.app.log("Drabelia", "AudioManager: musicPlaying() exception, "+ soundAssetLocation+musicPlayingName + musicExtension);
			play = false;
		}
		return play;
	}
}
