/*
 * Runs the splash and the main menu of the headless game: asset loading behind the splash, menu
 * music and tips, the sound and music switches kept in the settings preferences, rating and
 * sharing through the platform, quitting, and the two help screens. Audio comes back as Mockito
 * mocks from music() and sound(), so plays and stops are checked with verify.
 */
package com.drabelia.chainliens;

import static com.drabelia.chainliens.Headless.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.drabelia.framework.AudioManager;

class MenuJobsTest {

	@Test
	void splashTurnsWhileTheAssetsLoadThenFadesIntoTheMainMenu() {
		start();
		create();
		SplashScreen splash = (SplashScreen) game.getScreen();
		frames(5);
		// A negative rotation shows the splash indicator turning while the game-over music is
		// still unloaded; it is loaded by the time the main menu appears.
		assertTrue(splash.progressIndicator.getRotation() < 0);
		assertFalse(game.assetManager.isLoaded("sounds/gameovermusic.mp3"));
		until(MainMenuScreen.class);
		assertTrue(game.assetManager.isLoaded("sounds/gameovermusic.mp3"));
	}

	@Test
	void backOnTheSplashQuits() {
		create();
		SplashScreen splash = (SplashScreen) game.getScreen();
		assertQuits(() -> splash.keyDown(Keys.BACK));
	}

	@Test
	void mainMenuPlaysItsMusicAndTakesTheTipsInTurn() {
		MainMenuScreen menu = (MainMenuScreen) start().getScreen();
		verify(music("menumusic")).play();
		frames(1);
		// One frame puts the first tip up and fills the panel; 600 more frames take it past the
		// third.
		assertEquals(1, menu.panelTextNum);
		assertFalse(menu.infoPanel.freeSpace());
		frames(600);
		assertTrue(menu.panelTextNum > 3, "tips shown: " + menu.panelTextNum);
	}

	@Test
	void soundButtonSwitchesTheEffectsAndIsRestoredAtTheNextStart() {
		MainMenuScreen menu = (MainMenuScreen) start().getScreen();
		Sound click = sound("wheelclick");
		// Switching effects off plays no click and saves soundson false; after a restart the
		// button reads off and the rate button is silent, and switching back on clicks and saves
		// true.
		assertTrue(tap(menu, menu.sfxButton));
		verify(click, never()).play();
		assertFalse(Gdx.app.getPreferences("settings").getBoolean("soundson"));

		menu = (MainMenuScreen) restart().getScreen();
		assertFalse(menu.sfxButton.getValue());
		tap(menu, menu.rateButton);
		verify(sound("wheelclick"), never()).play();
		tap(menu, menu.sfxButton);
		verify(sound("wheelclick")).play();
		assertTrue(Gdx.app.getPreferences("settings").getBoolean("soundson"));
	}

	@Test
	void musicButtonStopsTheMusicAndTurningItOnRestartsIt() {
		MainMenuScreen menu = (MainMenuScreen) start().getScreen();
		Music music = music("menumusic");
		// Music off stops the track and saves musicon false; after a restart no music starts until
		// the button is switched on again.
		tap(menu, menu.musicButton);
		verify(music).stop();
		assertFalse(Gdx.app.getPreferences("settings").getBoolean("musicon"));

		menu = (MainMenuScreen) restart().getScreen();
		music = music("menumusic");
		assertFalse(menu.musicButton.getValue());
		verify(music, never()).play();
		tap(menu, menu.musicButton);
		verify(music).play();
		assertTrue(Gdx.app.getPreferences("settings").getBoolean("musicon"));
	}

	@Test
	void aTrackThatIsNotLoadedLeavesTheNextOneFreeToPlay() {
		start();
		AudioManager.getInstance().playMusic("missing", true, false);
		AudioManager.getInstance().playMusic("menumusic", true, false);
		// Two plays in all, one from the menu at start and one from this second request, so the
		// missing track did not block it.
		verify(music("menumusic"), times(2)).play();
	}

	@Test
	void rateAndShareGoToThePlatform() {
		MainMenuScreen menu = (MainMenuScreen) start().getScreen();
		tap(menu, menu.rateButton);
		tap(menu, menu.shareButton);
		assertEquals("PlatformAPI rateInStore\nPlatformAPI shareSocialText: Chainliens for Android | "
				+ "http://play.google.com/store/apps/details?id=com.examplestudio.chainliens\n", requests());
	}

	@Test
	void exitButtonAndEscapeStopTheMusicAndQuit() {
		MainMenuScreen menu = (MainMenuScreen) start().getScreen();
		assertQuits(() -> tap(menu, menu.exitButton));
		verify(music("menumusic")).stop();

		ArgumentCaptor<InputProcessor> input = ArgumentCaptor.forClass(InputProcessor.class);
		// The last input processor handed to Gdx.input is fetched and must quit on Escape too.
		verify(Gdx.input, atLeastOnce()).setInputProcessor(input.capture());
		assertQuits(() -> input.getValue().keyDown(Keys.ESCAPE));
	}

	@Test
	void helpScreensLeadToEachOtherAndBack() {
		MainMenuScreen menu = (MainMenuScreen) start().getScreen();
		tap(menu, menu.helpButton);
		HelpScreenAcademy academy = until(HelpScreenAcademy.class);
		tap(academy, academy.moreButton);
		HelpScreenDetails details = until(HelpScreenDetails.class);
		details.keyDown(Keys.BACK);
		academy = until(HelpScreenAcademy.class);
		tap(academy, academy.moreButton);
		details = until(HelpScreenDetails.class);
		tap(details, details.closeButton);
		academy = until(HelpScreenAcademy.class);
		academy.keyDown(Keys.BACK);
		menu = until(MainMenuScreen.class);
		tap(menu, menu.helpButton);
		academy = until(HelpScreenAcademy.class);
		tap(academy, academy.closeButton);
		until(MainMenuScreen.class);
	}
}
