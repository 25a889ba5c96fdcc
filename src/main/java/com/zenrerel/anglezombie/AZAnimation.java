/*
 * Tracks one animated figure's state and frame arrays, and the figure can be struck only once.
 * start resets timing and marks it alive, and hit switches it to the hit frames and marks it dead.
 */
package com.zenrerel.anglezombie;

public class AZAnimation {

	public static int STATUS_START = 1; // 出生
	public static int STATUS_RUNNING = 2; // 行走
	public static int STATUS_EXIT = 3; // 离开
	public static int STATUS_STAY = 4;
	public static int STATUS_FINISH = 5;
	public static int STATUS_HITED = 6; // 被打中
	
	
	public int[] start;
	public int[] running;
	public int[] exit;
	public int[] hited;
	
	public Skill mSkill;
	//当前状态
	int mStatus = 0;
	long beginTime = 0;
	long beginTimePerFrame = 0;
	
	int mIndex = 0;
	public boolean dead ;
	
	public void start(long beginTime) {
		
		this.beginTime = beginTime;
		beginTimePerFrame = beginTime;
		
		mStatus = STATUS_START;
		
		dead  = false;
		
		
	}
	
	int res = 0;
	
	public void nextAnimation(long currentTime) {
	}
	
	
	public boolean hit() {
		
		// Only a ZombieSkill or an AngleSkill can be hit; once the figure is dead, further hits
		// return false without changing state.
		if(mSkill instanceof ZombieSkill || mSkill instanceof AngleSkill) {
			
			if(dead) {
				
				return false;
			}else {
				
				
				mStatus = STATUS_HITED;
				beginTimePerFrame = System.currentTimeMillis();
				mIndex = 0;
				res = hited[0];
				dead = true;
				return true;
			}
		}
		
		
		return false;
	}
}
