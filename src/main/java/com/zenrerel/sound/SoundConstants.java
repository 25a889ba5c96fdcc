/*
 * Integer keys that AudioController uses to register and look up the sound files it loads.
 */
package com.zenrerel.sound;

public class SoundConstants {
	public static final int BUTTON_PRESSED = 1;
	public static final int GAME_MUSIC = 2;
	public static final int TIME_UP = 3;
	public static final int CONGRATULATIONS = 4;
	public static final int ANGLE_DEAD = 6;
	public static final int ZOMBIE_DEAD = 5;
	public static final int FAILED = 7;
}
