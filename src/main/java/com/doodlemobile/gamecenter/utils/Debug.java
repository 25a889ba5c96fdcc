/*
 * Logs the warnings of the network code under the single DoodleMobile tag.
 */
package com.doodlemobile.gamecenter.utils;

import android.util.Log;

public class Debug {

	public static void warn(String message) {
		Log.w("DoodleMobile", message);
	}
}
