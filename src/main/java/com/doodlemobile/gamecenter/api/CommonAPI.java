/*
 * Sends any named game-center call with a JSON parameter object, and keeps the data of a
 * successful reply in data for the caller to read after execute.
 */
package com.doodlemobile.gamecenter.api;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;

/**
 * A call whose reply data is used as it comes: changenickname, leaderboard, featuregame and
 * allgames. The form is the one SubmitScore sends.
 */
public class CommonAPI extends ConnectAPI {
	String mApi;
	JSONObject mParam;
	public JSONObject data = null;

	public CommonAPI(String api, JSONObject param) {
		mApi = api;
		mParam = param;
		setAPIName(api);
	}

	@Override
	public HttpPost prepareRequest() {
		// The form has two fields, api and param, the latter holding the JSON text; utf-8 form
		// encoding keeps non-ASCII nicknames intact.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("api", mApi));
		nameValuePairs.add(new BasicNameValuePair("param", mParam.toString()));
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httppost;
	}

	@Override
	public boolean processResponse(Response response) {
		// Only code 0 counts as success; any other code sets errorCode to ERROR and leaves data as
		// it was.
		if (response.getCode() == APICode.SUCCESS) {
			data = response.getData();
			return true;
		}
		errorCode = APICode.ERROR;
		return false;
	}
}
