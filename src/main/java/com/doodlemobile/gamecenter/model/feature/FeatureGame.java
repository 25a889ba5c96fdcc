/*
 * The featured game; image holds the fetched bytes, or null when none were fetched.
 */
package com.doodlemobile.gamecenter.model.feature;

public class FeatureGame {
	public byte[] image;
	public String mGameName;
	public String mCompanyName;
	public String mMarketUri;
}
