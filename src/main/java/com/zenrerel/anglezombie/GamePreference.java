/*
 * Static store for the player name, difficulty, cumulative score and per-difficulty highest score,
 * backed by a private SharedPreferences file. init must run first: it sets preferences and caches
 * the name, level and score, and every later getter or setter that touches preferences depends on
 * it.
 */
package com.zenrerel.anglezombie;

import android.content.Context;
import android.content.SharedPreferences;

public class GamePreference {
	//常量
	private static final String settingFile = "settings";
	public static final int EASY = 3;
	public static final int HARD = 4;
	//共享变量（会保存在手机里）
	private static String mPlayerName = "Unknown";
	private static String easyHighest="EastHighest";
	private static String hardHighest="HardHighest";
  private static int mLevelDifficulty;
  private static int myScore;
  public static SharedPreferences preferences;

  
  
  public static void init(Context context){
	  preferences = context.getSharedPreferences(settingFile, Context.MODE_PRIVATE);
		mPlayerName =  preferences.getString("player", "Unknown");
		mLevelDifficulty =  preferences.getInt("level", EASY);
		myScore = preferences.getInt("Score", 0);
  }

  /**
   * Any level other than EASY reads the hard key, and the value defaults to 50 when unset.
   */
  public static int getHighestScore() {
	  if (mLevelDifficulty==EASY)
		  return preferences.getInt(easyHighest, 50);
	  else
		  return preferences.getInt(hardHighest, 50);
  }

  public static String getPlayerName() {
    return mPlayerName;
  }

  public static int getLevel() {
    return mLevelDifficulty;
  }
  
  public static int getScore() {
	  return myScore;
  }
  
  /**
   * Every call adds the argument to the running total. It becomes the highest score only when it
   * beats the stored one for the active difficulty; for example, with 50 stored, a call with 70
   * stores 70 and adds 70 to the total. Each commit writes synchronously.
   */
  public static void setHighestScore(int highestScore) {
	  myScore += highestScore;
	  int originScore =  getHighestScore();
	  if(originScore < highestScore) {
		  if (mLevelDifficulty==EASY)
			  preferences.edit().putInt(easyHighest, highestScore).commit();
		  else
			  preferences.edit().putInt(hardHighest, highestScore).commit();
	  }
	  preferences.edit().putInt("Score", myScore).commit();
	  
  }
  
  public static void setPlayerName(String playerName) {
	  mPlayerName = playerName;
	  preferences.edit().putString("player", mPlayerName).commit();
  }

  /**
   * Later highest-score reads and writes use the key for this level.
   */
  public static void setLevel(int levelDifficulty) {
    mLevelDifficulty = levelDifficulty;
    preferences.edit().putInt("level", mLevelDifficulty).commit();
  }
  
  
  
}
