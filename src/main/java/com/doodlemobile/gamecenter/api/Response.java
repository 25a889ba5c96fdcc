/*
 * Turns server reply text into a numeric code and a data object, and rejects text that is not a
 * JSON object with a numeric code.
 */
package com.doodlemobile.gamecenter.api;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * A server reply: {"code": APICode, "data": {...}}.
 */
public class Response {
	private int code;
	private JSONObject data;

	/**
	 * Null when the text is not such a reply.
	 */
	public static Response parse(String text) {
		Object json = JSONValue.parse(text);
		// HTML pages, JSON arrays and objects without a numeric code all give null.
		if (!(json instanceof JSONObject) || !(((JSONObject) json).get("code") instanceof Number)) {
			return null;
		}
		Response response = new Response();
		response.code = ((Number) ((JSONObject) json).get("code")).intValue();
		Object data = ((JSONObject) json).get("data");
		// Missing or non-object data becomes an empty object, so a parsed reply never has null
		// data.
		response.data = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
		return response;
	}

	public int getCode() {
		return code;
	}

	public JSONObject getData() {
		return data;
	}
}
