/*
 * Covers the home-screen parts: the app widget, built and clicked through Robolectric's
 * ShadowAppWidgetManager, and the CubeWallpaper1 live wallpaper. The wallpaper's engine draws into
 * a Host.Screen through the ShadowScreenEngine shadow, whose getSurfaceHolder returns the static
 * screen field. That field has to be set before the engine gets its surface.
 */
package com.zenrerel.anglezombie;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import android.appwidget.AppWidgetManager;
import android.service.wallpaper.WallpaperService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The widget and the live wallpaper. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ShadowScreenEngine.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

	@Test
	public void widgetButtonStartsTheGame() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// Inflates the widget layout into real views so that the button can be clicked. The click
		// must start MainActivity with the launcher category.
		int id = widgets.createWidget(LuncherWidget.class, R.layout.widget);
		View button = widgets.getViewFor(id).findViewById(R.id.btn);
		assertNotNull(button);
		button.performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void wallpaperDrawsFramesWhileVisible() {
		Host.ShadowScreenEngine.screen = new Host.Screen();
		CubeWallpaper1 service = Robolectric.setupService(CubeWallpaper1.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		// A surface change to 480x800 already draws a frame before the engine is made visible, so
		// pixel (2,2) must hold the background color.
		engine.onSurfaceChanged(Host.ShadowScreenEngine.screen, 1, 480, 800);
		int background = Host.ShadowScreenEngine.screen.bitmap.getPixel(2, 2);
		assertEquals(0xFF263238, background);

		engine.onVisibilityChanged(true);
		// A second of looper time lets the engine's posted frames run; any frame drawn moves
		// zombieTile or angleTile above zero.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		int tile = ReflectionHelpers.getField(engine, "zombieTile");
		int angle = ReflectionHelpers.getField(engine, "angleTile");
		assertTrue("frames advance", tile + angle > 0);

		engine.onVisibilityChanged(false);
		int stopped = tiles(engine);
		// Once the engine is hidden, another second must leave the combined counters unchanged, so
		// no further frame was drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(stopped, tiles(engine));
	}

	/** The engine's animation position, which changes with every frame drawn. */
	private static int tiles(WallpaperService.Engine engine) {
		// Sums the counters, with musicTile counted 100 times, into the one number that the test
		// compares before and after.
		return (int) ReflectionHelpers.getField(engine, "zombieTile") + (int) ReflectionHelpers.getField(engine, "angleTile")
				+ 100 * (int) ReflectionHelpers.getField(engine, "musicTile");
	}
}
