package com.zenrerel.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;

/**
 * One SoundPool for the sound effects. SoundFile and AudioStream reach it through singleton, and
 * play at getMasterVolume() unless mute is set.
 */
public class RokonAudio {

	public static boolean mute;
	public static RokonAudio singleton;

	private SoundPool soundPool;
	private float masterVolume = 1f;
	private boolean volumeMuted;

	public RokonAudio() {
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		singleton = this;
	}

	public SoundPool getSoundPool() {
		return soundPool;
	}

	/**
	 * Zero while mute() is in force; the volume set before is kept for unmute().
	 */
	public float getMasterVolume() {
		return volumeMuted ? 0f : masterVolume;
	}

	public void setMasterVolume(float volume) {
		masterVolume = volume;
	}

	public void mute() {
		volumeMuted = true;
	}

	public void unmute() {
		volumeMuted = false;
	}

	/**
	 * Loads an asset, which aapt stores uncompressed, into the pool. Returns null when the asset
	 * cannot be opened.
	 */
	public SoundFile createSoundFile(String path, Context context) {
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(path);
			int id = soundPool.load(afd, 1);
			afd.close();
			return new SoundFile(id);
		} catch (IOException e) {
			Log.w("RokonAudio", "Unable to load " + path, e);
			return null;
		}
	}

	public void destroy() {
		soundPool.release();
		if (singleton == this) {
			singleton = null;
		}
	}
}
