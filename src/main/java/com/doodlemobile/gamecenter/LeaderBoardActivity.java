/*
 * Shows the saved nickname and last submitted score at once, then asks the server for the
 * leaderboard of the stored user id off the main thread. When the reply succeeds, showScores fills
 * in the rank and turns each entry of the reply's top array into a list row of nickname and score.
 * A failed call leaves the rank text and the list as the layout set them.
 */
package com.doodlemobile.gamecenter;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.doodlemobile.gamecenter.api.CommonAPI;
import com.doodlemobile.gamecenter.api.ConnectAPI;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The leaderboard tab: my nickname and last score, then my rank and the top scores from the
 * server.
 */
public class LeaderBoardActivity extends DMActivity {

	TextView mRankText = null;
	ListView mTopList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getId("layout", "dm_leaderboard_activity"));
		init();
		((TextView) findViewById(getId("id", "myscore_username"))).setText(GameCenterPrefences.getNickname());
		((TextView) findViewById(getId("id", "myscore_thisscore"))).setText(
				String.valueOf(GameCenterPrefences.getMeThisScore()));
		mRankText = (TextView) findViewById(getId("id", "myscore_rank"));
		mTopList = (ListView) findViewById(getId("id", "leaderboard_top"));

		JSONObject param = new JSONObject();
		param.put("user-id", GameCenterPrefences.getUserID());
		final CommonAPI api = new CommonAPI("leaderboard", param);
		// onDone runs on the main thread, so showScores may touch views here; api is final so the
		// callback can read its data once the call is done.
		api.executeInBackground(this, new ConnectAPI.Callback() {
			@Override
			public void onDone(boolean success) {
				if (success) {
					showScores(api.data);
				}
			}
		});
	}

	private void showScores(JSONObject data) {
		// A reply without a rank keeps the rank text unchanged, but the top list is still filled.
		if (data.get("rank") != null) {
			mRankText.setText(String.valueOf(data.get("rank")));
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Object item : (JSONArray) data.get("top")) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("nickname", String.valueOf(((JSONObject) item).get("nickname")));
			row.put("score", String.valueOf(((JSONObject) item).get("score")));
			rows.add(row);
		}
		// The nickname and score keys of each row map go, in that order, to the two text views of
		// the row layout.
		mTopList.setAdapter(new SimpleAdapter(this, rows, getId("layout", "dm_leaderboard_listitem"),
				new String[] { "nickname", "score" },
				new int[] { getId("id", "leaderboarder_nickname"), getId("id", "leaderboarder_score") }));
	}
}
