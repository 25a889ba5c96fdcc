package com.doodlemobile.gamecenter;

import android.util.Log;

/**
 * Finds the game center's resources by name in the host application's R class, since the library
 * has no ids of its own.
 */
public class ResourceFileManager {

	/**
	 * Returns the field `name` of `packageName.R.type`, or 0 when there is none.
	 */
	public static int getResourceId(String packageName, String type, String name) {
		try {
			return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			Log.w("ResourceFileManager", "No resource " + type + "/" + name + " in " + packageName);
			return 0;
		}
	}
}
