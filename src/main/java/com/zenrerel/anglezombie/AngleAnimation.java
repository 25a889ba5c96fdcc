/*
 * Supplies the angel's frame tables and steps it through start, running, exit and hit phases,
 * timed by the durations in mSkill. AZView calls nextAnimation each frame and draws res.
 */
package com.zenrerel.anglezombie;

public class AngleAnimation extends AZAnimation {

	public AngleAnimation() {
		start = new int[] {
				R.drawable.angle1
		};

		running = new int[] {
				R.drawable.angle2, R.drawable.angle3, R.drawable.angle4
		};

		exit = new int[] {
				R.drawable.angle3, R.drawable.angle4
		};

		hited = new int[] {
				R.drawable.angle5
		};

		mIndex = 0;
		res = start[mIndex];
	}

	@Override
	public void nextAnimation(long time) {
		// With only one start frame, the first step goes straight to running and sets beginTime.
		// Running cycles angle2, angle3 and angle4 until runningTime passes, and exit shows angle3
		// then angle4. Exit and hit both end in FINISH with res back on angle1.
		if (mStatus == STATUS_START) {
			if (time - beginTimePerFrame > mSkill.startTimePerFrame) {
				mIndex++;
				if (mIndex >= start.length) {
					mIndex = 0;
					mStatus = STATUS_RUNNING;
					res = running[mIndex];
					beginTime = time;
				} else {
					res = start[mIndex];
				}
				beginTimePerFrame = time;
			}
		} else if (mStatus == STATUS_RUNNING) {
			if (time - beginTime > mSkill.runningTime) {
				mStatus = STATUS_EXIT;
				res = exit[0];
				mIndex = 0;
				beginTimePerFrame = time;
			} else {
				if (time - beginTimePerFrame > mSkill.runningTimePerFrame) {
					mIndex++;
					if (mIndex >= running.length) {
						mIndex = 0;
						res = running[mIndex];
					} else {
						res = running[mIndex];
					}

					beginTimePerFrame = time;
				}
			}
		} else if (mStatus == STATUS_EXIT) {
			if (time - beginTimePerFrame > mSkill.exitTimePerFrame) {
				mIndex++;
				if (mIndex >= exit.length) {
					mIndex = 0;
					res = start[0];
					mStatus = STATUS_FINISH;
				} else {
					res = exit[mIndex];
				}
				beginTimePerFrame = time;
			}
		} else if (mStatus == STATUS_HITED) {
			if (time - beginTimePerFrame > mSkill.hitedTimePerFrame) {
				mStatus = STATUS_FINISH;
				mIndex = 0;
				res = start[0];
				beginTimePerFrame = time;
			}
		}
	}

}
