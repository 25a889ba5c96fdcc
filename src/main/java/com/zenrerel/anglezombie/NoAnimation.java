/*
 * Animation with one fixed drawable, no running, exit or hit frames, and finished from the start.
 */
package com.zenrerel.anglezombie;

public class NoAnimation extends AZAnimation
{

	public NoAnimation()
	{
		start = new int[]{R.drawable.animation};
		running = new int[0];
		exit = new int[0];
		hited = new int[0];
		mIndex = 0;
		res = start[mIndex];
		mStatus = STATUS_FINISH;
	}
	
	public void nextAnimation(long dt) 
	{
		res = start[0];
		mStatus = STATUS_FINISH;
	}

}
