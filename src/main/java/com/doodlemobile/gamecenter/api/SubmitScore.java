/*
 * Sends one score to the game-center server and applies its reply to stored preferences.
 * prepareRequest packs device, app, user and score values into a JSON string that is posted as a
 * form field, and it records the score locally before any reply arrives. processResponse may then
 * fill in a missing user id, the nickname and several timestamps.
 */
package com.doodlemobile.gamecenter.api;

import android.content.Context;

import com.doodlemobile.gamecenter.DoodleMobile;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.model.DataCenter;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.utils.Debug;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class SubmitScore extends ConnectAPI {
	Context mContext;
	
	JSONArray  array= null;
	public String result = null;
	public Long score = null;
	public SubmitScore(Context context, long score) {
		this.mContext = context;
		this.score = score;
		setAPIName("SubmitScore");
		
	}

	@Override
	public HttpPost prepareRequest() {
		JSONObject jsonParam = new JSONObject();
		// A failure while gathering a value is only printed, so the request still goes out with
		// the keys added so far.
		try {
			jsonParam.put("mac-address", DoodleMobileSettings.getInstance(mContext).getMacAddress());
			jsonParam.put("device", DoodleMobileSettings.getInstance(mContext).getDeviceInfo());
			jsonParam.put("version", DoodleMobileSettings.getInstance(mContext).getVersionInfo());
			jsonParam.put("app-id", DoodleMobile.getApplicationID(mContext));
			jsonParam.put("user-id", GameCenterPrefences.getUserID());
			jsonParam.put("submit-score", score);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The api field selects the operation, and param carries the whole JSON object as one
		// string.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		nameValuePairs.add(new BasicNameValuePair("api", "submitscore"));
		nameValuePairs.add(new BasicNameValuePair("param", jsonParam.toString()));
		Debug.warn("Submit Score param: " + jsonParam.toString());
		try {
	
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The score is recorded when the request is prepared, so it is stored even if the post
		// later fails.
		GameCenterPrefences.setMeThisScore(score);
		return httppost;
	}

	@Override
	public boolean processResponse(Response response) {
		boolean result = false;
		try {
			if (response.getCode() == APICode.SUCCESS) {
				JSONObject respData = response.getData();
				try {
					// A stored user id is never replaced; the server's id is used only when none
					// exists.
					if (GameCenterPrefences.getUserID() == null
							&& respData.containsKey("user-id")) {
						String uid = (String) respData.get("user-id");
						setUserID(uid);
					}
					if (respData.containsKey("user-nickname")) {
						String name = (String) respData.get("user-nickname");
						setNickName(name);
					}
					
					if(respData.containsKey("user-headicon-timestamp")) {
						DataCenter.setHeadIconTimeStamp((Long)respData.get("user-headicon-timestamp"));
					}
					
					// An exception here is caught by the inner handler, so earlier updates stay
					// applied and the method still returns true.
					this.result  = (String) respData.get("score");
					DataCenter.setFeatureGameTimeStamp((Long)respData.get("feature-timestamp"));
					DataCenter.setAllGameTimeStamp((Long) respData.get("all-timestamp"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				result = true;
			} else {
				// Non-success codes set errorCode and leave stored preferences untouched.
				errorCode = APICode.ERROR;
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;

	}
	
	/**
	 * A null id is ignored; a real id also clears the first-open flag.
	 */
	public void setUserID(String userID) {
		if (userID != null) {
			GameCenterPrefences.setUserID(userID);
			GameCenterPrefences.setIsFirstOpen(false);
		}
	}

	public void setNickName(String nickname) {
		if (nickname != null) {
			GameCenterPrefences.setNickname(nickname);
		}
	}
}
