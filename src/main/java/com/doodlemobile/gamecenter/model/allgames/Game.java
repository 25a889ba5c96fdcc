/*
 * One entry of the allgames reply: name, company, store link and image address.
 */
package com.doodlemobile.gamecenter.model.allgames;

public class Game {
	public String mGameName;
	public String mCompanyName;
	public String mMarketUri;
	public String imageuri;
}
