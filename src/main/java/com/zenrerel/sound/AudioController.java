/*
 * A process-wide singleton that loads the game's sound effects into a map keyed by SoundConstants
 * ids, plays and stops them, and drives background music through RokonMusic. Mute flags and
 * volumes are read from default SharedPreferences when the instance is built, and each setter
 * writes its value back. The static firstBlood flag lets playMusic start music once; stopMusic or
 * muteMusic(true) must clear it before the next playMusic can start a track.
 */
package com.zenrerel.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;

public class AudioController {

	private HashMap<Integer, SoundFile> soundMap;
	private float musicVolume = 1f;
	private String backgroundMusic;
	private RokonAudio audio;
	private Context context;
	private boolean isMusicMute;
	public static AudioController _INSTANCE = null;
	private static boolean firstBlood;
	SharedPreferences sp;
	private static final String SOUND_MUTE = "soundMute";
	private static final String SOUND_VOLUME = "soundVolume";
	private static final String MUSIC_MUTE = "musicMute";
	private static final String MUSIC_VOLUME = "musicVolume";

	/**
	 * Returns null if no instance exists yet and context is null; once an instance exists, any
	 * later context is ignored.
	 */
	public static AudioController getInstance(Context context) {
		if (_INSTANCE == null) {
			if (context != null) {
				AudioController._INSTANCE = new AudioController(context);
			}
		}
		return AudioController._INSTANCE;
	}

	private AudioController(Context context) {
		backgroundMusic = "sound/game_music.ogg";
		// RokonAudio must exist before the master volume is set and before loadSounds and
		// setSoundVolume use it below.
		audio = new RokonAudio();
		this.context = context;

		firstBlood = false;

		sp = PreferenceManager.getDefaultSharedPreferences(context);

		// RokonAudio.mute is static and SoundFile.play checks it, so this restores effect muting
		// for every sound.
		RokonAudio.mute = sp.getBoolean(SOUND_MUTE, false);
		isMusicMute = sp.getBoolean(MUSIC_MUTE, false);

		audio.setMasterVolume(sp.getFloat(SOUND_VOLUME, 1f));
		// The default of 4f applies when no stored value exists; the value goes unchanged to
		// MediaPlayer.setVolume in playMusic.
		musicVolume = sp.getFloat(MUSIC_VOLUME, 4f);

		loadSounds(new int[] { SoundConstants.BUTTON_PRESSED,
				SoundConstants.GAME_MUSIC, SoundConstants.TIME_UP,
				SoundConstants.CONGRATULATIONS, SoundConstants.ANGLE_DEAD,
				SoundConstants.ZOMBIE_DEAD, SoundConstants.FAILED }, new String[] {
				"click_button.ogg", "game_music.ogg", "time_up.ogg",
				"mission_succeed.ogg", "angle_dead.ogg", "zombie_dead.ogg",
				"mission_failed.ogg" });
		// Re-applies the stored volume so the below-0.1 mute rule and the preference write both
		// run at startup.
		setSoundVolume(audio.getMasterVolume());
	}

	/**
	 * Takes parallel arrays: soundName[i] is loaded from "sound/" plus the name under key
	 * soundID[i]. Each call replaces the whole map, and a duplicate id keeps the last file.
	 */
	public void loadSounds(int[] soundID, String[] soundName) {
		int len = soundID.length;
		soundMap = new HashMap<Integer, SoundFile>(len);
		for (int i = 0; i < len; i++) {
			SoundFile soundFile = audio.createSoundFile("sound/" + soundName[i],
					context);
			soundMap.put(soundID[i], soundFile);
		}
	}

	/**
	 * With isLoop true the sound repeats until stopSound; unknown ids and a cleared map are
	 * ignored.
	 */
	public void playSound(int id, boolean isLoop) {
		if (soundMap != null) {
			SoundFile sound = soundMap.get(id);
			if (sound != null) {
				if (isLoop) {
					sound.playContinuous();
				} else {
					sound.play();
				}
			}
		}
	}

	public void stopSound(int id) {
		if (soundMap == null) {
			return;
		}
		SoundFile sound = soundMap.get(id);
		if (sound != null) {
			sound.stop();
		}
	}

	public void playMusic(String music, boolean loop) {
		Log.w("tag", "------" + isMusicMute + firstBlood);
		// While firstBlood is true, further calls return early, so a second playMusic keeps the
		// current track instead of restarting it.
		if (isMusicMute || firstBlood) {
			return;
		}

		firstBlood = true;
		RokonMusic.stop();
		// A null music path falls back to backgroundMusic.
		RokonMusic.play(music == null ? backgroundMusic : music, loop, context);

		RokonMusic.getMediaPlayer().setVolume(musicVolume, musicVolume);

	}

	public static void pauseMusic() {
		RokonMusic.pause();
	}

	public static void resumeMusic() {
		RokonMusic.play();
	}

	public void muteSound(boolean isMute) {
		RokonAudio.mute = isMute;

		sp.edit().putBoolean(SOUND_MUTE, isMute).commit();
	}

	public boolean isMuteSound() {
		return sp.getBoolean(SOUND_MUTE, false);
	}

	public boolean isMuteMusic() {
		return sp.getBoolean(MUSIC_MUTE, false);
	}

	/**
	 * Muting stops and releases the player and clears firstBlood, so the next playMusic after
	 * unmuting starts again. The sound-effect mute flag takes the same value.
	 */
	public void muteMusic(boolean isMute) {
		if (isMute) {
			firstBlood = false;
			RokonMusic.stop();
			RokonMusic.releasePlayer();
		}

		muteSound(isMute);
		isMusicMute = isMute;
		sp.edit().putBoolean(MUSIC_MUTE, isMute).commit();
	}

	public void setSoundVolume(float volume) {
		audio.setMasterVolume(volume);

		sp.edit().putFloat(SOUND_VOLUME, volume).commit();

		// Example: a volume of 0.05 is stored as the master volume but output is muted; 0.1 or
		// more unmutes it.
		if (volume < 0.1f) {
			audio.mute();
		} else {
			audio.unmute();
		}
	}

	public float getSoundVolume() {
		return audio.getMasterVolume();
	}

	public float getMusicVolume() {

		return musicVolume;
	}

	public static void stopMusic() {
		firstBlood = false;
		RokonMusic.releasePlayer();
	}

	/**
	 * When you use me, plz call me!!!
	 */
	public void dealloc() {
		// The order is effects first, then music, then the map. A NullPointerException, such as
		// from a second call when audio is already null, is swallowed.
		try {
			audio.destroy();
			RokonMusic.stop();
			RokonMusic.getMediaPlayer().release();

			soundMap.clear();

			audio = null;
			soundMap = null;
		} catch (NullPointerException e) {

		}
	}
}
