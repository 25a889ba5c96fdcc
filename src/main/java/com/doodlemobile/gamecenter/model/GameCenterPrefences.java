package com.doodlemobile.gamecenter.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game center's own settings. DoodleMobileSettings builds it once, and the static accessors
 * read and write the preferences of that context.
 */
public class GameCenterPrefences {

	private static final String PREFS = "doodlemobile_gamecenter";
	private static SharedPreferences sp;

	public GameCenterPrefences(Context context) {
		sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * True until the server has given this user an id.
	 */
	public static boolean getIsFirstOpen() {
		return sp.getBoolean("first-open", true);
	}

	public static void setIsFirstOpen(boolean firstOpen) {
		sp.edit().putBoolean("first-open", firstOpen).commit();
	}

	public static String getUserID() {
		return sp.getString("user-id", null);
	}

	public static void setUserID(String userID) {
		sp.edit().putString("user-id", userID).commit();
	}

	public static String getNickname() {
		return sp.getString("nickname", "");
	}

	public static void setNickname(String nickname) {
		sp.edit().putString("nickname", nickname).commit();
	}

	/**
	 * The score last submitted.
	 */
	public static long getMeThisScore() {
		return sp.getLong("this-score", 0);
	}

	public static void setMeThisScore(long score) {
		sp.edit().putLong("this-score", score).commit();
	}
}
