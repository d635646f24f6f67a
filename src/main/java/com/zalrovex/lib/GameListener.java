package com.zalrovex.lib;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.k;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.c;
import com.badlogic.gdx.graphics.g;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.i;
import com.badlogic.gdx.math.Matrix4;
import com.zalrovex.lib.view.Dialog;
import com.zalrovex.lib.c.Refreshable;
import com.zalrovex.lib.particle.ParticleGroups;
import com.zalrovex.lib.ui.ScreenManager;

import java.lang.reflect.Field;

public final class GameListener implements ApplicationListener {

	private Class<?> launchClass;

	public static LifecycleListener activityCallback;

	public static i viewport;

	public GameListener(Class<?> launchClass, LifecycleListener listener) {
		this.launchClass = launchClass;
		activityCallback = listener;
	}

	/**
	 * Scale maps screen pixels to design units. For example, a 480x800 design on a 1080x1920
	 * screen gives about 0.444.
	 */
	private static void computeScale(int width, int height) {
		// on Android, swap the sizes so they match the configured orientation
		if (Gdx.a.c_() == com.badlogic.gdx.Application.ApplicationType.Android) {
			if (Config.CONF_SCREEN_WIDTH < Config.CONF_SCREEN_HEIGHT) {
				// The values are swapped without a temp variable, so the screen orientation
				// matches the configured orientation.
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

	c fpsLogger = new c();

	@Override
	public final void create() {
		viewport = new i(Config.CONF_SCREEN_WIDTH,
				Config.CONF_SCREEN_HEIGHT);
		viewport.a.a(Config.CONF_SCREEN_WIDTH / 2,
				Config.CONF_SCREEN_HEIGHT / 2, 0.0f);
		viewport.a();
		com.badlogic.gdx.graphics.g2d.c batch = new com.badlogic.gdx.graphics.g2d.c();
		EngineState.spriteBatch = batch;
		// set the projection matrix, refreshing it if the batch is drawing
		Matrix4 projection = viewport.f;
		// The batch is restarted around the matrix change so that the new projection takes effect
		// mid-draw.
		if (batch.c) {
			batch.d();
		}
		batch.b_3.a(projection);
		if (batch.c) {
			batch.e();
		}
		EngineState.spriteBatch.a(771);
		int w = Gdx.b.c();
		int h = Gdx.b.d();
		computeScale(w, h);
		activityCallback.onRenderReady();
		// startLoaderThread triggers onPauseRequested on a separate thread.
		EngineState.startLoaderThread();
		EngineState.shapeRenderer = new ShapeRenderer();
		ScreenManager.loadLoadingScreen();
		ParticleGroups.load();
		Dialog.init();
		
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
		// Pixmaps loaded on other threads become textures here, because GL calls need the render
		// thread. Pixmaps are freed even if a texture already existed for that path.
		if (EngineState.pendingUploads.b > 0) {
			Gdx.a.b("DEBUG", "start upload texture...");
			synchronized (EngineState.pixmapCache) {
				
				for (String path : EngineState.pixmapCache.c()) {
					Pixmap pixmap = EngineState.pixmapCache.a(path);
					if (!EngineState.textureCache.c( path)) {
						Texture texture = new Texture(pixmap);
						texture.a(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						EngineState.textureCache.a(path, texture);
					}
					pixmap.b();
				}
				EngineState.pixmapCache.a();
				
				for (Refreshable child : EngineState.pendingUploads)
					child.refresh();
				EngineState.pendingUploads.d();
			}
			Gdx.a.b("DEBUG", "end upload texture...");
		}
		if(EngineState.pendingDisposals.b > 0) {
			Gdx.a.b("DEBUG", "start dispose...");
			// This locks flagCache, not pendingDisposals. Any producer must use the same lock.
			synchronized (EngineState.flagCache) {
				for (com.badlogic.gdx.utils.c disposable : EngineState.pendingDisposals)
					disposable.b();
				EngineState.pendingDisposals.d();
			}			
			Gdx.a.b("DEBUG", "end dispose...");
		}
		g gl = Gdx.g;
		
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		// color and depth buffers
		gl.glClear(16640);

		// Tween update
		k tweens = EngineState.tweenManager;
		float delta = Gdx.b.e();
		// Walks the list in reverse so that removing finished tweens doesn't skip entries.
		for (int index = tweens.a.size() - 1; index >= 0; index--) {
			BaseTween tween = tweens.a.get(index);
			if (tween.g() && tween.e) {
				tweens.a.remove(index);
				tween.e();
			}
		}
		if (!tweens.b) {
			// A negative delta updates the tweens in reverse order.
			if (delta >= 0.0f) {
				int size = tweens.a.size();
				for (int index = 0; index < size; index++) {
					tweens.a.get(index).b(delta);
				}
			} else {
				for (int index = tweens.a.size() - 1; index >= 0; index--) {
					tweens.a.get(index).b(delta);
				}
			}
		}
		
		EngineState.spriteBatch.a();
		ScreenManager.draw(EngineState.spriteBatch);
		EngineState.spriteBatch.c();	
		
		c logger = fpsLogger;
		// Logs the frame rate at most once per second.
		if (System.currentTimeMillis() - logger.a > 1000L) {
			Gdx.a.a("FPSLogger", "fps: " + Gdx.b.f());
			logger.a = System.currentTimeMillis();
		}
		int err;
		// Drains every queued GL error, since glGetError returns only one at a time.
		while ((err = Gdx.g.glGetError()) != 0) {
			Gdx.a.b("error", "code " + err);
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
		Gdx.a.b("HualeLauncher", "dispose");
		com.badlogic.gdx.utils.i<String, Texture> textureCache = EngineState.textureCache;
		if (textureCache.f == null) {
			textureCache.f = new com.badlogic.gdx.utils.i.e<Texture>(textureCache);
		} else {
			textureCache.f.a();
		}
		// Each texture is freed before the cache is cleared.
		for (Texture texture : (com.badlogic.gdx.utils.i.e<Texture>) textureCache.f) {
			texture.b();
		}
		EngineState.textureCache.a();
		EngineState.flagCache.a();
	}

	final void loadConfig() {
		try {
			Class<Config> configClass = Config.class;
			Config o = configClass.newInstance();
			Object launchConfig = this.launchClass.newInstance();
			for (Field f : configClass.getDeclaredFields()) {
				try {
					String name = f.getName();
					if (name.startsWith("CONF_")) {
						// Any CONF_ field the launch class lacks is logged and keeps its default
						// value.
						f.set(o, this.launchClass.getDeclaredField(name).get(launchConfig));
					}
				} catch (NoSuchFieldException e) {
					Gdx.a.b("HualeLauncher::setConfig", this.launchClass.getName() + " has no field: " + f.getName());
				}
			}
		} catch (Exception e2) {
			throw new RuntimeException(e2);
		}
	}

	public static interface LifecycleListener {

		public void onRenderReady();

		public void onPauseRequested();

		public void onReady();

		public void onExitRequested();
	}
}
