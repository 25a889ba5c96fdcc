/*
 * Steps a zombie sprite through frame lists: start frames, running frames cycled until a running
 * time ends, exit frames, then the coffin image, a stay, and finish. The hit state plays its own
 * frames and then finishes. Each nextAnimation call compares now with the stored frame and phase
 * times against the durations in mSkill and updates res, the drawable ID that Textures.getBitmap
 * turns into a bitmap.
 */
package com.zenrerel.anglezombie;

public class ZombieAnimation extends AZAnimation{

	public ZombieAnimation(){
		start = new int[]{R.drawable.zombie1,R.drawable.zombie3,R.drawable.zombie4};
		running =  new int[]{R.drawable.zombie5,R.drawable.zombie6};
		exit =  new int[]{R.drawable.zombie2,R.drawable.zombie1};
		hited = new int[]{	R.drawable.zombie_hita,R.drawable.zombie_hitb, R.drawable.zombie_hitc, R.drawable.zombie_hitd };
		mIndex = 0;
		res = start[0];
	}
	
	@Override
	public void nextAnimation(long now) {
		
		if(mStatus == STATUS_START){
			if(now - beginTimePerFrame > mSkill.startTimePerFrame){
				mIndex++;
				// After the last start frame the running phase begins, and beginTime starts its
				// total-duration clock.
				if(mIndex >= start.length){
					mIndex = 0;
					mStatus = STATUS_RUNNING;
					res = running[mIndex];
					beginTime = now;
				}else{
					res = start[mIndex];
				}
				
				beginTimePerFrame = now;
			}
		}else if(mStatus == STATUS_RUNNING){
			// The total running time is checked before the frame step, so the exit wins once it is
			// due.
			if(now - beginTime > mSkill.runningTime){
				mStatus = STATUS_EXIT;
				res = exit[0];
				mIndex = 0;
				beginTimePerFrame = now;
			}else if( now - beginTimePerFrame > mSkill.runningTimePerFrame){
				mIndex++;
				if(mIndex >= running.length){
					mIndex = 0;
					res = running[mIndex];
				}else{
					res = running[mIndex];
				}
				
				beginTimePerFrame = now;
			}
		}else if(mStatus == STATUS_EXIT){
			if(now - beginTimePerFrame > mSkill.exitTimePerFrame){
				mIndex++;
				if(mIndex >= exit.length){
					mIndex = 0;
					// This ID maps to the coffin bitmap in Textures.getBitmap.
					res = R.drawable.animation;
					mStatus = STATUS_STAY;
				}else{
					res = exit[mIndex];
				}
				beginTimePerFrame = now;
			}
		}else if(mStatus == STATUS_STAY){
			// stay in the coffin for 100 ms before finishing
			if(now - beginTimePerFrame > mSkill.stayTime){
				mIndex = 0;
				mStatus = STATUS_FINISH;
				beginTimePerFrame = now;
			}
		}else if(mStatus == STATUS_HITED){
			if(now - beginTimePerFrame > mSkill.hitedTimePerFrame){
				mIndex++;
				// res resets to start[0] so the object shows its first frame again if it is
				// reused.
				if(mIndex >= hited.length){
					mStatus = STATUS_FINISH;
					mIndex = 0;
					res = start[0];
				}else{
					res = hited[mIndex];
				}
				beginTimePerFrame = now;
			}
		}
	}

}
