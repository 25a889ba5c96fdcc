package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics service, which is not part of this project: it only logs the
 * start and end of a session.
 */
public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
		Log.i("FlurryAgent", "session start: " + context.getClass().getName());
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "session end: " + context.getClass().getName());
	}
}
