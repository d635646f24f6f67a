/*
 * Drives the libGDX life cycle: create builds the camera, batch and scale, starts the loader
 * thread and opens the splash or main screen. Each frame, render turns pending pixmaps into
 * textures, runs queued disposals, advances tweens and draws through ScreenManager. State is
 * shared through EngineState and the static viewport and activityCallback, which clipRect and
 * LoaderThread also read. create sizes the camera from the CONF_ values that loadConfig copies in.
 */
package com.zalrovex.lib;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.zalrovex.lib.view.Dialog;
import com.zalrovex.lib.common.Refreshable;
import com.zalrovex.lib.particle.ParticleGroups;
import com.zalrovex.lib.ui.ScreenManager;

import java.lang.reflect.Field;

public final class GameListener implements ApplicationListener {

	private Class<?> launchClass;

	/**
	 * Static so EngineState and LoaderThread can reach the host callbacks; each new GameListener
	 * replaces it.
	 */
	public static LifecycleListener activityCallback;

	public static OrthographicCamera viewport;

	public GameListener(Class<?> launchClass, LifecycleListener listener) {
		this.launchClass = launchClass;
		activityCallback = listener;
	}

	/**
	 * Example: config 480x800 on Android with a 1280x720 surface; width exceeds height, so the
	 * add/subtract swap makes it 720x1280, giving scaleX 480/720 = 0.667 and scaleY 800/1280 =
	 * 0.625.
	 */
	private static void computeScale(int width, int height) {
		// on Android, swap the sizes so they match the configured orientation
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			if (Config.CONF_SCREEN_WIDTH < Config.CONF_SCREEN_HEIGHT) {
				if (width > height) {
					width = width + height;
					height = width - height;
					width = width - height;
				}
			} else {
				if (width < height) {
					width = width + height;
					height = width - height;
					width = width - height;
				}
			}
		}

		EngineState.scaleX = Config.CONF_SCREEN_WIDTH / (float) width;
		EngineState.scaleY = Config.CONF_SCREEN_HEIGHT / (float) height;
	}

	FPSLogger fpsLogger = new FPSLogger();

	@Override
	public final void create() {
		viewport = new OrthographicCamera(Config.CONF_SCREEN_WIDTH,
				Config.CONF_SCREEN_HEIGHT);
		// Centring on half the configured size puts world (0,0) at the bottom-left of the view.
		viewport.position.set(Config.CONF_SCREEN_WIDTH / 2,
				Config.CONF_SCREEN_HEIGHT / 2, 0.0f);
		viewport.update();
		SpriteBatch batch = new SpriteBatch();
		EngineState.spriteBatch = batch;
		// set the projection matrix, refreshing it if the batch is drawing
		Matrix4 projection = viewport.combined;
		// A new batch is not drawing, so only the projection is set here.
		if (batch.drawing) {
			batch.flush();
		}
		batch.projectionMatrix.set(projection);
		if (batch.drawing) {
			batch.setupMatrices();
		}
		EngineState.spriteBatch.setBlendFunction(771);
		int w = Gdx.graphics.getWidth();
		int h = Gdx.graphics.getHeight();
		computeScale(w, h);
		activityCallback.onRenderReady();
		EngineState.startLoaderThread();
		EngineState.shapeRenderer = new ShapeRenderer();
		ScreenManager.loadLoadingScreen();
		ParticleGroups.load();
		Dialog.init();
		
		// Bit 1 is the splash entry of Config.loadRemoteSettings and is also set by default.
		if(EngineState.hasFlag(1))
			ScreenManager.show("Splash", Config.CONF_SPLASH_FORM_NAME);
		else
			ScreenManager.show(null, Config.CONF_MAIN_FORM_NAME);
	}

	@Override
	public final void resize(int width, int height) {
		computeScale(width, height);
	}

	@Override
	public final void render() {
		// Textures are created here on the render thread from pixmaps a loader places in
		// pixmapCache; the lock is held while the map is drained.
		if (EngineState.pendingUploads.size > 0) {
			Gdx.app.error("DEBUG", "start upload texture...");
			synchronized (EngineState.pixmapCache) {
				
				for (String path : EngineState.pixmapCache.keys()) {
					Pixmap pixmap = EngineState.pixmapCache.get(path);
					// A path that already has a texture keeps it; the pixmap is disposed either
					// way, and the map is cleared afterwards.
					if (!EngineState.textureCache.containsKey( path)) {
						Texture texture = new Texture(pixmap);
						texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						EngineState.textureCache.put(path, texture);
					}
					pixmap.dispose();
				}
				EngineState.pixmapCache.clear();
				
				// Refreshables run only after every pixmap in this pass has been turned into a
				// texture.
				for (Refreshable child : EngineState.pendingUploads)
					child.refresh();
				EngineState.pendingUploads.clear();
			}
			Gdx.app.error("DEBUG", "end upload texture...");
		}
		if(EngineState.pendingDisposals.size > 0) {
			Gdx.app.error("DEBUG", "start dispose...");
			synchronized (EngineState.flagCache) {
				for (Disposable disposable : EngineState.pendingDisposals)
					disposable.dispose();
				EngineState.pendingDisposals.clear();
			}			
			Gdx.app.error("DEBUG", "end dispose...");
		}
		GL20 gl = Gdx.gl;
		
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		// color and depth buffers
		gl.glClear(16640);

		// Tween update
		TweenManager tweens = EngineState.tweenManager;
		float delta = Gdx.graphics.getDeltaTime();
		// Same order as TweenManager.update: finished auto-remove tweens go first, walked
		// backwards so a removal does not shift indices still to visit.
		for (int index = tweens.objects.size() - 1; index >= 0; index--) {
			BaseTween tween = tweens.objects.get(index);
			if (tween.isFinished() && tween.isAutoRemoveEnabled) {
				tweens.objects.remove(index);
				tween.free();
			}
		}
		if (!tweens.isPaused) {
			// A negative delta updates tweens in reverse order; the forward loop reads the size
			// once.
			if (delta >= 0.0f) {
				int size = tweens.objects.size();
				for (int index = 0; index < size; index++) {
					tweens.objects.get(index).update(delta);
				}
			} else {
				for (int index = tweens.objects.size() - 1; index >= 0; index--) {
					tweens.objects.get(index).update(delta);
				}
			}
		}
		
		EngineState.spriteBatch.begin();
		ScreenManager.draw(EngineState.spriteBatch);
		EngineState.spriteBatch.end();	
		
		FPSLogger logger = fpsLogger;
		// Logs the frame rate at most once per second, resetting the logger's start time.
		if (System.currentTimeMillis() - logger.startTime > 1000L) {
			Gdx.app.log("FPSLogger", "fps: " + Gdx.graphics.getFramesPerSecond());
			logger.startTime = System.currentTimeMillis();
		}
		int err;
		// glGetError returns one code per call, so the loop drains every pending error.
		while ((err = Gdx.gl.glGetError()) != 0) {
			Gdx.app.error("error", "code " + err);
		}
	}

	@Override
	public final void pause() {
		Dialog.pause();
	}

	@Override
	public final void resume() {
		Dialog.resume();
	}

	@Override
	public final void dispose() {
		Dialog.dispose();
		Gdx.app.error("HualeLauncher", "dispose");
		ObjectMap<String, Texture> textureCache = EngineState.textureCache;
		// The map's shared Values iterator is created on first use or reset, so an earlier walk
		// does not leave it exhausted.
		if (textureCache.values == null) {
			textureCache.values = new ObjectMap.Values<Texture>(textureCache);
		} else {
			textureCache.values.reset();
		}
		for (Texture texture : textureCache.values) {
			texture.dispose();
		}
		EngineState.textureCache.clear();
		EngineState.flagCache.clear();
	}

	/**
	 * Copies each Config field named CONF_ from a fresh instance of the launch class by name. A
	 * missing field is logged and skipped; a failed instantiation, inaccessible field or type
	 * mismatch ends in a RuntimeException. Config's fields are static, so the Config instance
	 * serves only as the target of set.
	 */
	final void loadConfig() {
		try {
			Class<Config> configClass = Config.class;
			Config config = configClass.newInstance();
			Object launchConfig = this.launchClass.newInstance();
			for (Field f : configClass.getDeclaredFields()) {
				try {
					String name = f.getName();
					if (name.startsWith("CONF_")) {
						f.set(config, this.launchClass.getDeclaredField(name).get(launchConfig));
					}
				} catch (NoSuchFieldException e) {
					Gdx.app.error("HualeLauncher::setConfig", this.launchClass.getName() + " has no field: " + f.getName());
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Host callbacks: onRenderReady comes from create, onPauseRequested from LoaderThread and
	 * onReady from EngineState.onGameClose.
	 */
	public static interface LifecycleListener {

		public void onRenderReady();

		public void onPauseRequested();

		public void onReady();

		public void onExitRequested();
	}
}
