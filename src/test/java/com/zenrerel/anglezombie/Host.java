package com.zenrerel.anglezombie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.zenrerel.sound.AudioController;

import gameserver.GameCenterServer;

import java.io.File;
import java.time.Duration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part under Robolectric: display surfaces drawn into a Bitmap, the game-center
 * server stand-in, and a fresh process state for each test.
 */
public class Host {

	public static final int PORT = 8765;

	/** A 480x800 screen that every SurfaceView's holder draws into. */
	public static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
		public final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

		@Override
		public Canvas lockCanvas() {
			return new Canvas(bitmap);
		}

		/** What the window system does once the view is laid out. */
		public void show() {
			for (SurfaceHolder.Callback callback : getCallbacks()) {
				callback.surfaceChanged(this, 1, 480, 800);
			}
		}
	}

	@Implements(SurfaceView.class)
	public static class ShadowScreenView extends ShadowSurfaceView {
		private final Screen screen = new Screen();

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return screen;
		}
	}

	@Implements(WallpaperService.Engine.class)
	public static class ShadowScreenEngine {
		static Screen screen;

		@Implementation
		protected SurfaceHolder getSurfaceHolder() {
			return screen;
		}
	}

	/** Clears what a previous test left in static fields. */
	public static void reset() {
		AudioController._INSTANCE = null;
		ReflectionHelpers.setStaticField(DoodleMobileSettings.class, "mInstance", null);
		ReflectionHelpers.setStaticField(Textures.class, "_singleInstance", null);
	}

	public static GameCenterServer startServer() throws Exception {
		GameCenterServer server = new GameCenterServer(PORT, new File("stubs/server/gameserver"));
		server.start();
		return server;
	}

	/**
	 * Lets time pass, 20 ms of the test clock for every 10 ms of real time so that background
	 * threads get to run, until the condition holds.
	 */
	public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		if (!condition.call()) {
			throw new AssertionError("condition not reached");
		}
	}
}
