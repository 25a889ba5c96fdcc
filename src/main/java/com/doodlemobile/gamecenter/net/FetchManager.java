package com.doodlemobile.gamecenter.net;

import com.doodlemobile.gamecenter.utils.Debug;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class FetchManager {

	/**
	 * The body of a GET on url, or null when it cannot be fetched.
	 */
	public static byte[] getImageFromNet(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Debug.warn("Unable to fetch " + url + ": " + e);
			return null;
		}
	}
}
