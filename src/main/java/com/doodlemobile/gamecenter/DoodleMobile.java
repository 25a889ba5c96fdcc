/*
 * Static holder for session state: the host package name used for by-name resource lookups, plus
 * the context and application id stored when a session starts. getApplicationID reads the integer
 * manifest meta-data doodle_mobile_appid. onStartSession ensures the settings singleton is built,
 * and building it is what calls setPackageName.
 */
package com.doodlemobile.gamecenter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class DoodleMobile {
	
	private static Context mContext = null;
	
	private static String mApplicationID = null;
	
	private static String mPackageName = null;
	/**
     * Pull the App ID from the manifest.
     * @param context
     * @return app id
     */
    public static String getApplicationID(Context context) {
        try {
            ApplicationInfo ai;
            ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt gives 0 when the key is missing, so the result would be "0". With no
            // meta-data at all, metaData is null; the resulting exception is caught and null is
            // returned.
            Integer myApiKey = ai.metaData
                    .getInt("doodle_mobile_appid");
            Log.w("DoodleMobile", "app key: " + myApiKey);
            return String.valueOf(myApiKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    
    public static void onStartSession(Context context, String applicationID) {
    	mContext = context;
    	mApplicationID = applicationID;
    	// collect phone info
    	DoodleMobileSettings.getInstance(mContext);
    	
    }
    
    public static void onEndSession(Context context) {
    	
    }
    
    public static void setPackageName(String packagename) {
        mPackageName = packagename;
    }
    
    public static String getPackageName(){
        // Null until setPackageName has been called.
        return mPackageName;
    }
}
