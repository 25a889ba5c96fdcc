/*
 * Drives GameActivity and its AZView under Robolectric, using the SurfaceView shadow from Host so
 * that every frame lands in a 480x800 bitmap the tests can sample. start stores the level in
 * GamePreference before the activity is built, fires the surface callbacks and idles the main
 * looper. The game moves on while the test thread waits, so every check on it goes through
 * Host.waitFor. Private fields such as mGameData, gameStatus, animations and snowBalls are read
 * and set through ReflectionHelpers. setUp nulls static singletons before each test, and tearDown
 * stops the view's thread after it.
 */
package com.zenrerel.anglezombie;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * This shadow makes every SurfaceView hand out a Host.Screen as its holder, which is why start can
 * cast getHolder to that type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ShadowScreenView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	private GameActivity activity;
	private AZView view;
	private Host.Screen screen;

	@Before
	public void setUp() {
		// Host.reset nulls the AudioController, settings and Textures singletons, so this test
		// builds its own instead of using those a previous test left behind.
		Host.reset();
	}

	@After
	public void tearDown() {
		// JUnit runs this even when the test fails, so the view's thread is stopped either way.
		AZView.stopThread();
	}

	private void start(int level) {
		// The level has to be stored before the activity is built: the tests read NUM right after
		// start and get 3 for EASY and 4 for HARD.
		GamePreference.init(RuntimeEnvironment.getApplication());
		GamePreference.setLevel(level);
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		view = (AZView) activity.findViewById(R.id.gameView);
		screen = (Host.Screen) view.getHolder();
		// Calls surfaceChanged with 480x800 on each callback the view registered, as a window
		// would after layout; idling the looper then runs the work that was posted.
		screen.show();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private GameData data() {
		return ReflectionHelpers.getField(activity, "mGameData");
	}

	private int status() {
		return ReflectionHelpers.getField(view, "gameStatus");
	}

	private int shown(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private void tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point and time, with no meta state, which the view takes as
		// one tap.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the cell of the first character of the given kind, once one is out. */
	private void tapFirst(final Class<?> kind) throws Exception {
		// The loop ends when hitted differs from this starting value. A tap on a live cell of the
		// kind that leaves hitted unchanged returns false, so the next round tries again.
		// Host.waitFor gives up with an AssertionError after 500 rounds.
		final int before = data().hitted;
		Host.waitFor(() -> {
			if (data().hitted != before) {
				return true;
			}
			AZAnimation[][] cells = ReflectionHelpers.getField(view, "animations");
			int num = ReflectionHelpers.getField(view, "NUM");
			for (int i = 0; i < num; i++) {
				for (int j = 0; j < num; j++) {
					if (kind.isInstance(cells[i][j]) && !cells[i][j].dead) {
						// Taps 10 pixels right of and below the point that getX and getY give for
						// the cell.
						tap(view.getX(i) + 10, view.getY(j) + 10);
						return data().hitted != before;
					}
				}
			}
			return false;
		});
	}

	@Test
	public void setupPanelStepsTheZombieCountWithinItsBounds() {
		// The asserts trace the count: EASY starts it at 50. Minus takes it to 40, and a second
		// minus leaves it at 40. Three plus steps reach 65. From 985, one plus ends at 990.
		start(GamePreference.EASY);
		assertEquals(View.VISIBLE, shown(R.id.game_total));
		assertEquals(View.GONE, shown(R.id.game_over));
		assertEquals("starts at the best score", 50, data().showed);
		activity.findViewById(R.id.button_minus).performClick();
		assertEquals(40, data().showed);
		activity.findViewById(R.id.button_minus).performClick();
		assertEquals(40, data().showed);
		activity.findViewById(R.id.button_plus).performClick();
		activity.findViewById(R.id.button_plus).performClick();
		activity.findViewById(R.id.button_plus).performClick();
		assertEquals(65, data().showed);
		data().showed = 985;
		activity.findViewById(R.id.button_plus).performClick();
		assertEquals(990, data().showed);
		// For 990 the digit array must hold 9 at index 0 and 0 at index 2, so index 0 is the
		// hundreds digit.
		int[] digits = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "totalNumber"), "mNumber");
		assertEquals(9, digits[0]);
		assertEquals(0, digits[2]);
	}

	@Test
	public void roundScoresZombiesCostsForAngelsAndEndsWhenTimeRunsOut() throws Exception {
		start(GamePreference.HARD);
		assertEquals(4, (int) ReflectionHelpers.getField(view, "NUM"));
		activity.findViewById(R.id.start_game).performClick();
		assertEquals(View.GONE, shown(R.id.game_total));
		Host.waitFor(() -> status() == AZView.STATUS_RUNNING);

		tapFirst(ZombieAnimation.class);
		assertEquals(1, data().hitted);
		// A new ARGB_8888 bitmap is all zero, so a nonzero pixel shows the running view drew into
		// the surface.
		assertTrue("the frame is drawn", screen.bitmap.getPixel(5, 5) != 0);

		// An angel is put into the corner cell by hand. The write is made under the holder's
		// monitor, like the other grid and snow edits in these tests.
		AngleAnimation angel = new AngleAnimation();
		angel.mSkill = new AngleSkill(0);
		angel.start(System.currentTimeMillis());
		AZAnimation[][] cells = ReflectionHelpers.getField(view, "animations");
		synchronized (view.getHolder()) {
			cells[3][3] = angel;
		}
		tap(view.getX(3) + 10, view.getY(3) + 10);
		// Tapping the angel takes hitted from 1 back to 0.
		assertEquals(0, data().hitted);
		Host.waitFor(() -> cells[3][3] != angel);

		// Shrinks the round's total time to 1, so the status turns to STATUS_TIMEUP within the
		// wait.
		ReflectionHelpers.setField(view, "timeTotal", 1);
		Host.waitFor(() -> status() == AZView.STATUS_TIMEUP);
		// The tap that opens the result panel is made only once largeCount has reached 3.
		Host.waitFor(() -> (int) ReflectionHelpers.getField(view, "largeCount") == 3);
		tap(10, 10);
		Host.waitFor(() -> shown(R.id.game_over) == View.VISIBLE);

		activity.findViewById(R.id.result_next).performClick();
		assertEquals(60, data().showed);
		assertEquals(View.VISIBLE, shown(R.id.game_total));
		// Back on the setup panel finishes the activity; back during play pauses instead, as the
		// last test shows.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void reachingTheCountSavesTheScore() throws Exception {
		// Preferences are set up early so the stored EastHighest can be zeroed before start reads
		// it.
		GamePreference.init(RuntimeEnvironment.getApplication());
		GamePreference.preferences.edit().putInt("EastHighest", 0).commit();
		start(GamePreference.EASY);
		assertEquals(3, (int) ReflectionHelpers.getField(view, "NUM"));
		// With the count at 1, a single zombie hit ends the round in STATUS_MISSION_SUCCESS, and
		// the score 1 is saved both as Score and as the best score.
		data().showed = 1;
		activity.findViewById(R.id.start_game).performClick();
		Host.waitFor(() -> status() == AZView.STATUS_RUNNING);
		tapFirst(ZombieAnimation.class);
		assertEquals(AZView.STATUS_MISSION_SUCCESS, status());
		assertEquals(1, GamePreference.getScore());
		assertEquals(1, GamePreference.preferences.getInt("Score", 0));
		assertEquals("best score", 1, GamePreference.getHighestScore());

		Host.waitFor(() -> (int) ReflectionHelpers.getField(view, "largeCount") == 3);
		// Runs the snow check while the success screen is up, before the tap that leaves it.
		snowLandingTogetherKeepsEveryParticle();
		tap(10, 10);
		Host.waitFor(() -> shown(R.id.game_over) == View.VISIBLE);
		activity.findViewById(R.id.replay).performClick();
		assertEquals(View.VISIBLE, shown(R.id.game_total));
		activity.findViewById(R.id.result_back).performClick();
		assertTrue(activity.isFinishing());
	}

	/** The falling head and the next particle pass the dead line in one frame. */
	private void snowLandingTogetherKeepsEveryParticle() {
		// Builds two lists by hand: falling 0, 1, 2 and landed 3 onward. Elements 0 and 1 sit at y
		// 800, the rest at 0, so one drawSnow call has to move both of them across the line
		// together.
		synchronized (view.getHolder()) {
			Flowers[] snow = ReflectionHelpers.getField(view, "snowBalls");
			for (int i = 0; i < snow.length; i++) {
				// Each element points to the next index, and the last one points to -1.
				snow[i].next = i + 1 < snow.length ? i + 1 : -1;
				snow[i].y = i < 2 ? 800 : 0;
			}
			snow[2].next = -1;
			ReflectionHelpers.setField(view, "lastFalling", 0);
			ReflectionHelpers.setField(view, "lastLand", 3);
			ReflectionHelpers.callInstanceMethod(view, "drawSnow",
					ReflectionHelpers.ClassParameter.from(Canvas.class, new Canvas(screen.bitmap)));
			Set<Integer> seen = new HashSet<Integer>();
			for (String list : new String[] { "lastFalling", "lastLand" }) {
				// Follows each list from its head until -1 or a repeat, which stops the walk
				// because HashSet.add returns false, so a cycle cannot loop forever.
				for (int i = ReflectionHelpers.getField(view, list); i != -1 && seen.add(i); i = snow[i].next) {
				}
			}
			// Every element must be on one of the two lists, with element 2 left as the falling
			// head and still the end of its list.
			assertEquals(snow.length, seen.size());
			assertEquals(2, (int) ReflectionHelpers.getField(view, "lastFalling"));
			assertEquals(-1, snow[2].next);
		}
	}

	@Test
	public void backDuringPlayShowsTheResult() throws Exception {
		// Back while the round is running pauses the view and shows the result panel instead of
		// finishing.
		start(GamePreference.EASY);
		activity.findViewById(R.id.start_game).performClick();
		Host.waitFor(() -> status() == AZView.STATUS_RUNNING);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, shown(R.id.game_over));
		assertEquals(AZView.STATUS_PAUSE, status());
	}
}
