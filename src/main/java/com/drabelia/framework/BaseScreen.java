package com.drabelia.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.drabelia.chainliens.Chainliens;

/**
 * Base of every screen: keeps the components in draw order, hands them the input in world
 * coordinates, and fades between screens. The world is 480 by 800 with y up.
 */
public class BaseScreen implements Screen, Runnable, GestureListener
{
	static final float FADE_TIME = 0.4f;

	public Chainliens game;
	public SpriteBatch batch;
	protected OrthographicCamera camera;
	/**
	 * Advanced every frame that updates.
	 */
	protected Array<CountDown> updateables;
	/**
	 * Null, or four colours of a background gradient: 0 and 1 at the bottom, 2 and 3 at the top.
	 */
	protected Color[] bgrGradientColors;
	/**
	 * False while a screen built in the background is not ready; render then draws nothing.
	 */
	protected volatile boolean backgroundInitDone;

	SnapshotArray<GameComponent> components;
	ShapeRenderer shapeRenderer;
	float frameDelta;
	float fadeAlpha;
	BaseScreen nextScreen;
	/**
	 * The screen that chained into this one, where fadeIntoSource returns.
	 */
	BaseScreen sourceScreen;

	/**
	 * backgroundInit true means the subclass builds itself on a thread of its own and sets
	 * backgroundInitDone when it is ready.
	 */
	public BaseScreen(Chainliens game, boolean backgroundInit)
	{
		this.game = game;
		batch = new SpriteBatch();
		shapeRenderer = new ShapeRenderer();
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		updateables = new Array<CountDown>();
		components = new SnapshotArray<GameComponent>(GameComponent.class);
		backgroundInitDone = !backgroundInit;
	}

	public void addGameComponent(GameComponent component)
	{
		addGameComponent(component, component.drawOrder);
	}

	/**
	 * Higher draw orders are drawn later; equal orders in the order added.
	 */
	public void addGameComponent(GameComponent component, int drawOrder)
	{
		component.drawOrder = drawOrder;
		int index = 0;
		while (index < components.size && components.get(index).drawOrder <= drawOrder)
			index++;
		components.insert(index, component);
	}

	public void removeGameComponent(GameComponent component)
	{
		components.removeValue(component, true);
	}

	@Override
	public void render(float delta)
	{
		render(delta, true);
	}

	/**
	 * Returns false, with the batch not begun, while the background build is pending. Else it
	 * returns true with the batch still open: the subclass draws, ends it and calls handleFade().
	 */
	public boolean render(float delta, boolean update)
	{
		frameDelta = delta;
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (!backgroundInitDone)
			return false;

		camera.update();
		if (bgrGradientColors != null)
		{
			shapeRenderer.setProjectionMatrix(camera.combined);
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.rect(0, 0, 480, 800, bgrGradientColors[0], bgrGradientColors[1], bgrGradientColors[2], bgrGradientColors[3]);
			shapeRenderer.end();
		}
		batch.setProjectionMatrix(camera.combined);
		if (update)
		{
			for (CountDown updateable : updateables)
				updateable.update(delta);
		}

		batch.begin();
		// Components add and remove components while they render: the loop runs over this frame's
		// list, and one removed earlier in the frame is not drawn.
		GameComponent[] frameComponents = components.begin();
		for (int i = 0, n = components.size; i < n; i++)
		{
			if (components.contains(frameComponents[i], true))
				frameComponents[i].render(delta, update);
		}
		components.end();
		return true;
	}

	/**
	 * Fades into next, which then fades in; this screen is disposed.
	 */
	public void fadeInto(BaseScreen next)
	{
		nextScreen = next;
	}

	/**
	 * Fades into the popup like fadeInto, but keeps this screen for the popup's fadeIntoSource.
	 */
	public void fadeIntoChained(BaseScreen popup)
	{
		popup.sourceScreen = this;
		fadeInto(popup);
	}

	public void fadeIntoSource()
	{
		fadeInto(sourceScreen);
	}

	/**
	 * Draws the fade over the frame, and switches to the next screen once it is black.
	 */
	protected void handleFade()
	{
		if (nextScreen != null)
			fadeAlpha = Math.min(1, fadeAlpha + frameDelta / FADE_TIME);
		else
			fadeAlpha = Math.max(0, fadeAlpha - frameDelta / FADE_TIME);

		if (fadeAlpha > 0)
		{
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			shapeRenderer.setProjectionMatrix(camera.combined);
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.setColor(0, 0, 0, fadeAlpha);
			shapeRenderer.rect(0, 0, 480, 800);
			shapeRenderer.end();
		}

		if (nextScreen != null && fadeAlpha == 1)
		{
			BaseScreen next = nextScreen;
			game.setScreen(next);
			if (next.sourceScreen != this)
				dispose();
		}
	}

	/**
	 * Hue, saturation and brightness from 0 to 1 into RGB packed in the low 24 bits.
	 */
	public int HSBtoRGB(float hue, float saturation, float brightness)
	{
		return Color.rgb888(new Color().fromHsv(hue * 360, saturation, brightness));
	}

	public Vector2 unprojectPos(float x, float y)
	{
		Vector3 pos = camera.unproject(new Vector3(x, y, 0));
		return new Vector2(pos.x, pos.y);
	}

	/**
	 * Subclasses handle Keys.BACK here; Escape on the desktop arrives as Keys.BACK.
	 */
	public boolean keyDown(int keycode)
	{
		return false;
	}

	@Override
	public void show()
	{
		// A screen shown again fades in too.
		nextScreen = null;
		fadeAlpha = 1;
		Gdx.input.setInputProcessor(new InputMultiplexer(new InputAdapter()
		{
			@Override
			public boolean keyDown(int keycode)
			{
				return BaseScreen.this.keyDown(keycode == Keys.ESCAPE ? Keys.BACK : keycode);
			}
		}, new GestureDetector(this)));
	}

	static final int TOUCH_DOWN = 0, TAP = 1, LONG_PRESS = 2, PAN = 3, PAN_STOP = 4;

	/**
	 * Hands the input to the top-most component first, until one takes it.
	 */
	boolean dispatchInput(int input, float x, float y, float deltaX, float deltaY)
	{
		Vector2 pos = unprojectPos(x, y);
		GameComponent[] handlers = components.begin();
		boolean handled = false;
		for (int i = components.size - 1; i >= 0 && !handled; i--)
		{
			GameComponent component = handlers[i];
			switch (input)
			{
			case TOUCH_DOWN: handled = component.handleTouchDown(pos.x, pos.y); break;
			case TAP: handled = component.handleTap(pos.x, pos.y); break;
			case LONG_PRESS: handled = component.handleLongPress(pos.x, pos.y); break;
			// y grows upwards in the world
			case PAN: handled = component.handlePan(pos.x, pos.y, deltaX, -deltaY); break;
			default: handled = component.handlePanStop(pos.x, pos.y);
			}
		}
		components.end();
		return handled;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button)
	{
		return dispatchInput(TOUCH_DOWN, x, y, 0, 0);
	}

	@Override
	public boolean tap(float x, float y, int count, int button)
	{
		return dispatchInput(TAP, x, y, 0, 0);
	}

	@Override
	public boolean longPress(float x, float y)
	{
		return dispatchInput(LONG_PRESS, x, y, 0, 0);
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY)
	{
		return dispatchInput(PAN, x, y, deltaX, deltaY);
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button)
	{
		return dispatchInput(PAN_STOP, x, y, 0, 0);
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button)
	{
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance)
	{
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2)
	{
		return false;
	}

	@Override
	public void pinchStop()
	{
	}

	@Override
	public void run()
	{
	}

	@Override
	public void resize(int width, int height)
	{
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void resume()
	{
	}

	@Override
	public void hide()
	{
	}

	@Override
	public void dispose()
	{
		for (GameComponent component : components)
			component.dispose();
		batch.dispose();
		shapeRenderer.dispose();
	}
}
