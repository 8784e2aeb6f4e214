package com.drabelia.chainliens;

import static org.junit.jupiter.api.Assertions.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.IntBuffer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.ObjectMap;
import com.drabelia.chainliens.desktop.DesktopPlatformAPI;
import com.drabelia.chainliens.gameplayobjetcs.Track;
import com.drabelia.framework.AudioManager;
import com.drabelia.framework.BaseScreen;
import com.drabelia.framework.Button;

/**
 * Runs the game without a window: a HeadlessApplication with GL20 mocked, its audio handing out
 * mocked sounds and music, a 480x800 screen, and standard output kept for the stand-in's requests.
 */
public class Headless {
	static final ByteArrayOutputStream platformOutput = new ByteArrayOutputStream();
	public static float delta = 1 / 30f;
	public static Chainliens game;

	static {
		new HeadlessApplication(new ApplicationAdapter() {});
		GL20 gl = mock(GL20.class);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
		when(gl.glGenTexture()).thenReturn(1);
		Gdx.gl = Gdx.gl20 = gl;
		Graphics graphics = spy(Gdx.graphics);
		doReturn(480).when(graphics).getWidth();
		doReturn(800).when(graphics).getHeight();
		doAnswer(call -> delta).when(graphics).getDeltaTime();
		Gdx.graphics = graphics;
		Audio audio = spy(Gdx.audio);
		doAnswer(call -> mock(Sound.class)).when(audio).newSound(any());
		doAnswer(call -> mock(Music.class)).when(audio).newMusic(any());
		Gdx.audio = audio;
		Gdx.input = spy(Gdx.input);
		System.setOut(new PrintStream(platformOutput, true));
	}

	/** A first start: no saves, no settings. */
	public static Chainliens start() {
		Gdx.files.local("data").deleteDirectory();
		Gdx.app.getPreferences("settings").clear();
		Gdx.app.getPreferences("settings").flush();
		return restart();
	}

	/** A start that keeps what earlier runs saved, up to the main menu. */
	public static Chainliens restart() {
		create();
		until(MainMenuScreen.class);
		return game;
	}

	/** A start as in a new process: preferences read from disk, AudioManager's switches at their defaults. */
	public static Chainliens create() {
		// the music of the game before, as quitting it would
		if (game != null)
			AudioManager.getInstance().stopMusic();
		try {
			Field preferences = HeadlessApplication.class.getDeclaredField("preferences");
			preferences.setAccessible(true);
			((ObjectMap<?, ?>) preferences.get(Gdx.app)).clear();
			for (String name : new String[] { "soundsOn", "musicOn" }) {
				Field on = AudioManager.class.getDeclaredField(name);
				on.setAccessible(true);
				on.setBoolean(null, true);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		platformOutput.reset();
		delta = 1 / 30f;
		game = new Chainliens(new DesktopPlatformAPI());
		game.create();
		return game;
	}

	public static void frames(int count) {
		for (int i = 0; i < count; i++)
			game.render();
	}

	/** Frames until the shown screen changes to one of the type. */
	public static <T extends Screen> T until(Class<T> type) {
		Screen from = game.getScreen();
		for (int i = 0; i < 3000 && (game.getScreen() == from || !type.isInstance(game.getScreen())); i++)
			game.render();
		if (game.getScreen() == from || !type.isInstance(game.getScreen()))
			fail(type.getSimpleName() + " never shown, still " + game.getScreen());
		return type.cast(game.getScreen());
	}

	/** Frames until the level select screen has built its map in the background. */
	public static LevelSelectScreen levelSelect() {
		LevelSelectScreen screen = until(LevelSelectScreen.class);
		long end = System.currentTimeMillis() + 60000;
		while (screen.mapTextures == null && System.currentTimeMillis() < end)
			game.render();
		frames(15);
		return screen;
	}

	/** Fades from the shown screen into level's PlayScreen, as the level card's Play does. */
	public static PlayScreen play(int level) {
		Chainliens.setGameStartValues();
		((BaseScreen) game.getScreen()).fadeInto(new PlayScreen(game, level));
		PlayScreen screen = until(PlayScreen.class);
		frames(1);
		return screen;
	}

	public static Track track(PlayScreen screen) {
		return screen.track;
	}

	/** A tap in world coordinates, turned into the screen's. */
	public static boolean tap(BaseScreen screen, float x, float y) {
		return screen.tap(x, 800 - y, 1, 0);
	}

	public static boolean tap(BaseScreen screen, Button button) {
		return tap(screen, button.pos.x + button.size.x / 2, button.pos.y + button.size.y / 2);
	}

	public static Sound sound(String name) {
		return game.assetManager.get("sounds/" + name + ".wav", Sound.class);
	}

	public static Music music(String name) {
		return game.assetManager.get("sounds/" + name + ".mp3", Music.class);
	}

	/** What the stand-in printed since the start. */
	public static String requests() {
		return platformOutput.toString();
	}

	public static void assertQuits(Runnable action) {
		Application application = Gdx.app;
		Gdx.app = spy(application);
		doNothing().when(Gdx.app).exit();
		try {
			action.run();
			verify(Gdx.app).exit();
		} finally {
			Gdx.app = application;
		}
	}
}
