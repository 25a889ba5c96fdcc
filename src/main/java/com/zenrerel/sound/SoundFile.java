/*
 * Holds one SoundPool sample id and starts streams of it at RokonAudio's master volume. It keeps
 * the most recent stream so that stop can end it.
 */
package com.zenrerel.sound;

public class SoundFile {
	private int id;
	private AudioStream audioStream;
	private int result;

	public SoundFile(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	public AudioStream play() {
		// When global mute is on, returns null without touching the pool.
		if (RokonAudio.mute) {
			return null;
		}
		// Uses priority 1, no loop and rate 1.0. SoundPool returns 0 when no stream starts, and
		// then null is returned.
		result = RokonAudio.singleton.getSoundPool().play(id, RokonAudio.singleton.getMasterVolume(), RokonAudio.singleton.getMasterVolume(), 1, 0, 1.0f);
		if (result != 0 ) {
			audioStream = new AudioStream(result, false, RokonAudio.singleton.getMasterVolume());
			return audioStream;
		}
		return null;
	}
	public AudioStream playContinuous() {
		if (RokonAudio.mute) {
			return null;
		}
		// A loop value of -1 repeats until stopped; this uses priority 0.
		int result = RokonAudio.singleton.getSoundPool().play(id, RokonAudio.singleton.getMasterVolume(), RokonAudio.singleton.getMasterVolume(), 0, -1, 1.0f);
		if (result != 0 ) {
			audioStream = new AudioStream(result, true, RokonAudio.singleton.getMasterVolume());
			return audioStream;
		}
		return null;
	}
	
	public void stop() {
		// The pool stops streams, not samples: this stops the stream of the last play.
		if (audioStream != null) {
			audioStream.stop();
		}
	}
	
	public void unload() {
		RokonAudio.singleton.getSoundPool().unload(id);
	}
}
