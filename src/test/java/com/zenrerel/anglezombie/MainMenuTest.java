/*
 * Builds MainActivity through Robolectric and checks the menu's buttons, the difficulty choice,
 * music and effects, and the help and play buttons. Choices made during one start are read back by
 * a later start within the same test. Host.reset between the starts drops the AudioController
 * singleton, so the second start has to rebuild it. Effects are counted from the SoundPool shadow,
 * and music is checked through RokonMusic's MediaPlayer.
 */
package com.zenrerel.anglezombie;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrerel.sound.AudioController;
import com.zenrerel.sound.RokonAudio;
import com.zenrerel.sound.RokonMusic;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() {
		Host.reset();
		// ShadowMediaPlayer needs media info for a data source before it can prepare one. Every
		// source gets a 1000 ms duration and no preparation delay, so the menu music can reach the
		// playing state.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
	}

	private ActivityController<MainActivity> start() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private Button button(MainActivity activity, int id) {
		return (Button) activity.findViewById(id);
	}

	private int plays() {
		// Counts the sounds the shadow SoundPool has played since the pool was created; tests
		// compare counts before and after a tap rather than absolute values.
		List<?> played = ReflectionHelpers.getField(shadowOf(RokonAudio.singleton.getSoundPool()), "playedSounds");
		return played.size();
	}

	@Test
	public void menuShowsItsButtonsWithPlayAndMusicAnimated() {
		MainActivity activity = start().get();
		for (int id : new int[] { R.id.main_play, R.id.easy_checkbox, R.id.hard_checkbox, R.id.music_button,
				R.id.help, R.id.more_game, R.id.submit_score }) {
			assertEquals(View.VISIBLE, button(activity, id).getVisibility());
		}
		// Window focus is given by hand before the background animations are checked.
		activity.onWindowFocusChanged(true);
		assertTrue(((AnimationDrawable) button(activity, R.id.main_play).getBackground()).isRunning());
		assertTrue(((AnimationDrawable) button(activity, R.id.music_button).getBackground()).isRunning());
		assertTrue(RokonMusic.getMediaPlayer().isPlaying());
	}

	@Test
	public void difficultyIsKeptAcrossStarts() {
		MainActivity activity = start().get();
		// Choosing hard stores the level and swaps both backgrounds: hard gets its _b drawable,
		// easy its _a one.
		button(activity, R.id.hard_checkbox).performClick();
		assertEquals(GamePreference.HARD, GamePreference.getLevel());
		assertEquals(R.drawable.main_hard_b, shadowOf(button(activity, R.id.hard_checkbox).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.main_easy_a, shadowOf(button(activity, R.id.easy_checkbox).getBackground()).getCreatedFromResId());

		// A second activity, built without a reset, still shows hard selected, which it reads from
		// the stored level.
		MainActivity again = start().get();
		assertEquals(R.drawable.main_hard_b, shadowOf(button(again, R.id.hard_checkbox).getBackground()).getCreatedFromResId());
		button(again, R.id.easy_checkbox).performClick();
		assertEquals(GamePreference.EASY, GamePreference.getLevel());
		assertEquals(R.drawable.main_easy_b, shadowOf(button(again, R.id.easy_checkbox).getBackground()).getCreatedFromResId());
	}

	@Test
	public void musicButtonMutesMusicAndEffectsAndIsKept() {
		MainActivity activity = start().get();
		int before = plays();
		button(activity, R.id.help).performClick();
		// One tap on help plays exactly one effect, the click.
		assertEquals("a tap plays the click", before + 1, plays());

		// Muting drops the music player, so getMediaPlayer gives null, and also silences effects:
		// the easy tap below plays nothing.
		button(activity, R.id.music_button).performClick();
		assertTrue(AudioController.getInstance(activity).isMuteMusic());
		assertNull(RokonMusic.getMediaPlayer());
		assertEquals(R.drawable.music_off, shadowOf(button(activity, R.id.music_button).getBackground()).getCreatedFromResId());
		int muted = plays();
		button(activity, R.id.easy_checkbox).performClick();
		assertEquals("no effects while muted", muted, plays());

		// After reset the AudioController is rebuilt, so the mute the new start shows, and the
		// RokonAudio.mute flag it sets, come from what was stored.
		Host.reset();
		MainActivity again = start().get();
		assertTrue(AudioController.getInstance(again).isMuteMusic());
		assertTrue(RokonAudio.mute);
		assertEquals(R.drawable.music_off, shadowOf(button(again, R.id.music_button).getBackground()).getCreatedFromResId());

		// Unmuting starts the music again and restarts the button's animation.
		button(again, R.id.music_button).performClick();
		assertFalse(AudioController.getInstance(again).isMuteMusic());
		assertTrue(RokonMusic.getMediaPlayer().isPlaying());
		assertTrue(((AnimationDrawable) button(again, R.id.music_button).getBackground()).isRunning());
	}

	@Test
	public void effectVolumeBelowATenthIsSilentButKept() {
		AudioController audio = AudioController.getInstance(start().get());
		// 0.05 is below 0.1 and reads back as 0. 0.5 reads back unchanged and leaves
		// RokonAudio.mute unset, and a new start after reset reads 0.5 back.
		audio.setSoundVolume(0.05f);
		assertEquals(0f, audio.getSoundVolume(), 0f);
		audio.setSoundVolume(0.5f);
		assertEquals(0.5f, audio.getSoundVolume(), 0f);
		assertFalse(RokonAudio.mute);

		Host.reset();
		assertEquals("kept across starts", 0.5f, AudioController.getInstance(start().get()).getSoundVolume(), 0f);
	}

	@Test
	public void pausingStopsTheMusicAndResumingStartsItAgain() {
		ActivityController<MainActivity> controller = start();
		// Pausing releases the music player; resuming creates one again and starts it.
		controller.pause();
		assertNull(RokonMusic.getMediaPlayer());
		controller.resume();
		assertTrue(RokonMusic.getMediaPlayer().isPlaying());
	}

	@Test
	public void helpOpensShowsTheManualAndBackReturns() {
		MainActivity activity = start().get();
		button(activity, R.id.help).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());

		// The help screen is built from the intent the menu fired, and its ScrollView's first
		// child must show the manual string.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		ScrollView manual = (ScrollView) help.findViewById(R.id.manual);
		assertEquals(help.getString(R.string.manual), ((TextView) manual.getChildAt(0)).getText().toString());
		help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(help.isFinishing());
	}

	@Test
	public void playStartsTheGame() {
		MainActivity activity = start().get();
		// Play fires an intent for GameActivity rather than starting the game inside this
		// activity.
		button(activity, R.id.main_play).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
	}
}
