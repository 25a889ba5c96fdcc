/*
 * Mutable counters shared by GameActivity and the AZView it passes them to.
 */
package com.zenrerel.anglezombie;

public class GameData {
	//一共有几个人要砍死你
	public int showed = 30;
	//已经被砍死加1
	public int hitted = 0;
}
