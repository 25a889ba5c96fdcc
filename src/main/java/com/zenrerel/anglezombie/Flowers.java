/*
 * Holds one flower's position, velocity, rotation and type fields.
 */
package com.zenrerel.anglezombie;

public class Flowers {

	float x, y;
	float speedX, speedY;
	float rotate;
	int type;
	int next;	// 下一种Model

	public Flowers() {

	}

}
