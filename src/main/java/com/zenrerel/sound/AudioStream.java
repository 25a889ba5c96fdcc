/*
 * Wraps one SoundPool stream id returned by a play call. It forwards pause, resume, stop, loop,
 * volume and rate changes to the shared RokonAudio pool and caches the last values set, so the
 * getters answer without asking the pool.
 */
package com.zenrerel.sound;

public class AudioStream {

	private int id;
	private boolean continuous;
	private float volume;
	private float rate;
	private boolean paused;

	public AudioStream(int id, boolean continuous, float volume) {
		this.id = id;
		this.continuous = continuous;
		this.volume = volume;
		// A rate of 1 is normal playback speed.
		this.rate = 1;
	}

	public boolean isPaused() {
		return paused;
	}

	public int getId() {
		return id;
	}

	public void pause() {
		paused = true;
		RokonAudio.singleton.getSoundPool().pause(id);
	}

	public void resume() {
		paused = false;
		RokonAudio.singleton.getSoundPool().resume(id);
	}

	public void stop() {
		RokonAudio.singleton.getSoundPool().stop(id);
	}

	public void setContinuous(boolean continuous) {
		if (continuous) {
			// A loop value of -1 repeats forever and 0 plays once, as SoundPool defines them.
			RokonAudio.singleton.getSoundPool().setLoop(id, -1);
		} else {
			RokonAudio.singleton.getSoundPool().setLoop(id, 0);
		}
		this.continuous = continuous;
	}

	public boolean isContinuous() {
		return continuous;
	}

	public void setVolume(float volume) {
		this.volume = volume;
		RokonAudio.singleton.getSoundPool().setVolume(id, volume, volume);
	}

	public float getVolume() {
		return volume;
	}

	public void setRate(float rate) {
		this.rate = rate;
		RokonAudio.singleton.getSoundPool().setRate(id, rate);
	}

	public float getRate() {
		return rate;
	}
}
