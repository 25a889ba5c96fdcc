/*
 * Derives a skill's frame timings from its level, each dropping 10 per level down to a floor; for
 * example, level 5 gives start 150, running 250 and exit 160.
 */
package com.zenrerel.anglezombie;

public class AngleSkill extends Skill {

	public AngleSkill(int level) {
		
		startTimePerFrame = 200 - level * 10;
		if (startTimePerFrame < 100)
			startTimePerFrame = 100;
		
		runningTimePerFrame = 300 - level * 10;
		if (runningTimePerFrame < 160)
			runningTimePerFrame = 160;
		// Running lasts four frames, so level 5 gives 4 × 250 = 1000.
		runningTime = (2 + 2) * runningTimePerFrame;
		
		exitTimePerFrame = 200 - level * 10;
		if (exitTimePerFrame < 160)
			exitTimePerFrame = 160;
		
		hitedTimePerFrame = 100;
	}
	
	
}
