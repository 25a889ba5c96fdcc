package com.zenrerel.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * The background track: one MediaPlayer on an asset.
 */
public class RokonMusic {

	private static MediaPlayer mediaPlayer;

	/**
	 * Replaces the current player with a new one on the asset. A file that cannot be played is
	 * only logged, and the new player is kept so that its volume can still be set.
	 */
	public static void play(String path, boolean loop, Context context) {
		releasePlayer();
		mediaPlayer = new MediaPlayer();
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(path);
			try {
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
			mediaPlayer.setLooping(loop);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			Log.w("RokonMusic", "Unable to play " + path, e);
		}
	}

	/**
	 * Resumes the current player.
	 */
	public static void play() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.start();
			}
		} catch (IllegalStateException e) {
			Log.w("RokonMusic", "Unable to resume", e);
		}
	}

	public static void pause() {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} catch (IllegalStateException e) {
			Log.w("RokonMusic", "Unable to pause", e);
		}
	}

	public static void stop() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
		} catch (IllegalStateException e) {
			Log.w("RokonMusic", "Unable to stop", e);
		}
	}

	public static void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public static MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
}
