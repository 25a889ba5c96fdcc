package com.doodlemobile.gamecenter.api;

/**
 * The "code" of a server reply; ERROR also stands for a reply that never came.
 */
public class APICode {
	public static final int SUCCESS = 0;
	public static final int ERROR = 1;
}
