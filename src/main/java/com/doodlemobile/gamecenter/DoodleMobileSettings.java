/*
 * Lazily built singleton that gathers device data. It builds a MAC-plus-IMEI identifier, a JSON
 * object with device and screen metrics, and a JSON object with the SDK version. It also holds a
 * GameCenterPrefences and a DataCenter made from the same context. The first getInstance call does
 * all this and records the host package name in DoodleMobile; later calls ignore their argument.
 * The instance methods read state through mInstance, so they rely on getInstance assigning it
 * before calling them.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.doodlemobile.gamecenter.model.DataCenter;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;

import org.json.simple.JSONObject;

public class DoodleMobileSettings {
	
	Activity mContext = null;
	
	private static DoodleMobileSettings mInstance = null;   
	
	String mMacAddress = null;
	JSONObject mDeviceName = null;
	JSONObject mVersionName = null;
	
	GameCenterPrefences gameCenterPrefences = null;
	DataCenter dataCenter = null;
	
	private DoodleMobileSettings(Context context) {
		// Needs an Activity, because getDeviceInfo reads the window manager; other contexts throw
		// ClassCastException.
		mContext = (Activity)context;
	}

	public static DoodleMobileSettings getInstance(Context context) {
		// The first caller's context is kept for the whole process; later contexts are unused.
		if (mInstance == null) {   
            mInstance = new DoodleMobileSettings(context);   
            mInstance.getMacAddress();
            mInstance.getDeviceInfo();
            mInstance.getVersionInfo();
            mInstance.gameCenterPrefences = new GameCenterPrefences(context);
            mInstance.dataCenter = new DataCenter(context);
            // This is where the package name used by all by-name resource lookups gets set.
            DoodleMobile.setPackageName(context.getPackageName());
        }
		return mInstance;
	}
	
	public String getMacAddress() {
		WifiManager wifiManager = (WifiManager) mInstance.mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macAddress = wifiInfo == null ? null : wifiInfo
				.getMacAddress();
		
		// Missing parts become the literal "null", so the id always has both halves: no Wi-Fi info
		// and IMEI "123" give "null--dm--123".
		if(macAddress == null || macAddress.length() == 0 ) {
			macAddress = "null";
		}
		
		String imei = getImeiAddress();
		if(imei == null || imei.length() == 0) {
			imei = "null";
		}
		return macAddress + "--dm--" + imei;
	}
	
	private String getImeiAddress() {
		TelephonyManager phoneMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return phoneMgr.getDeviceId();
	}
	
	public JSONObject getDeviceInfo() {
		// Built once and cached on the singleton; later calls return the same object.
		if(mInstance.mDeviceName == null) {
			JSONObject deviceName = new JSONObject();
			try {
				deviceName.put("device", Build.DEVICE);
				DisplayMetrics dm = new DisplayMetrics();
				mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
				deviceName.put("width", new Integer(dm.widthPixels));
				deviceName.put("height", new Integer(dm.heightPixels));
				deviceName.put("density", new Float(dm.density));
			} catch (Exception e) {
				// A failure part-way through replaces the partial object with an empty one, so
				// callers never see only some keys.
				deviceName = new JSONObject();
				e.printStackTrace();
			}
			mInstance.mDeviceName = deviceName;
		}
		return mInstance.mDeviceName;
	}

	public JSONObject getVersionInfo() {
		if(mInstance.mVersionName == null) {
			JSONObject versionName = new JSONObject();
			try {
				// Build.VERSION.SDK is the API level as a string.
				versionName.put("sdk", Build.VERSION.SDK);
			} catch (Exception e) {
				versionName = new JSONObject();
				e.printStackTrace();
			}
			mInstance.mVersionName = versionName;
		}
		return mInstance.mVersionName;
	}
	
}
