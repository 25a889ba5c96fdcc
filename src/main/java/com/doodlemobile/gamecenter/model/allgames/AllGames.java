/*
 * Holds the list of games that DataCenter fills from the allgames reply.
 */
package com.doodlemobile.gamecenter.model.allgames;

import java.util.ArrayList;

public class AllGames {
	private ArrayList<Game> mGames = new ArrayList<Game>();

	public ArrayList<Game> getGames() {
		return mGames;
	}
}
