package com.doodlemobile.gamecenter.model;

import android.content.Context;

import com.doodlemobile.gamecenter.api.CommonAPI;
import com.doodlemobile.gamecenter.model.allgames.AllGames;
import com.doodlemobile.gamecenter.model.allgames.Game;
import com.doodlemobile.gamecenter.model.feature.FeatureGame;
import com.doodlemobile.gamecenter.net.FetchManager;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * What the game center gets from its server. DoodleMobileSettings builds it once; the static
 * requests run off the main thread with that context.
 */
public class DataCenter {

	private static Context mContext;
	private static Long mHeadIconTimeStamp;
	private static Long mFeatureGameTimeStamp;
	private static Long mAllGameTimeStamp;

	public DataCenter(Context context) {
		mContext = context;
	}

	/**
	 * The featured game with its image, or null when the server does not answer.
	 */
	public static FeatureGame requestFeatrueImage() {
		CommonAPI api = new CommonAPI("featuregame", new JSONObject());
		if (!api.execute(mContext)) {
			return null;
		}
		FeatureGame game = new FeatureGame();
		game.mGameName = (String) api.data.get("name");
		game.mCompanyName = (String) api.data.get("company");
		game.mMarketUri = (String) api.data.get("market");
		if (api.data.get("image") != null) {
			game.image = FetchManager.getImageFromNet((String) api.data.get("image"));
		}
		return game;
	}

	/**
	 * The list of games with their image addresses, or null when the server does not answer.
	 */
	public static AllGames requestAllGameImage() {
		CommonAPI api = new CommonAPI("allgames", new JSONObject());
		if (!api.execute(mContext)) {
			return null;
		}
		AllGames allGames = new AllGames();
		for (Object item : (JSONArray) api.data.get("games")) {
			JSONObject json = (JSONObject) item;
			Game game = new Game();
			game.mGameName = (String) json.get("name");
			game.mCompanyName = (String) json.get("company");
			game.mMarketUri = (String) json.get("market");
			game.imageuri = (String) json.get("image");
			allGames.getGames().add(game);
		}
		return allGames;
	}

	public static void setHeadIconTimeStamp(Long timeStamp) {
		mHeadIconTimeStamp = timeStamp;
	}

	public static void setFeatureGameTimeStamp(Long timeStamp) {
		mFeatureGameTimeStamp = timeStamp;
	}

	public static void setAllGameTimeStamp(Long timeStamp) {
		mAllGameTimeStamp = timeStamp;
	}
}
