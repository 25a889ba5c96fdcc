/*
 * Sets per-level frame durations that drop by a fixed step per level down to floors: level 3 gives
 * 70 and 140 with a runningTime of 280, and level 4 and above stay at 60 and 120.
 */
package com.zenrerel.anglezombie;

public class ZombieSkill extends Skill{
	public ZombieSkill(int level){
		startTimePerFrame = 100 - level * 10;
		if(startTimePerFrame < 60) startTimePerFrame = 60L;
		
		runningTimePerFrame = 200 - level * 20;
		if(runningTimePerFrame < 120) runningTimePerFrame = 120L;
		
		runningTime = 2 * runningTimePerFrame;	
		
		exitTimePerFrame = 100 - level * 10;
		if(exitTimePerFrame < 60) exitTimePerFrame = 60L;
		
		hitedTimePerFrame = 100 - level * 10;
		if(hitedTimePerFrame < 60) hitedTimePerFrame = 60L;
	}
}
