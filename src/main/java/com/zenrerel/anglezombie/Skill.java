/*
 * Holds public, mutable timing values with no behavior of its own; only stayTime is fixed, at 100.
 */
package com.zenrerel.anglezombie;

public class Skill {
    public long hitedTimePerFrame;
    public long runningTime;
    public final long stayTime = 100;
    public long runningTimePerFrame;
    public long exitTimePerFrame;
    public long startTimePerFrame;

    public Skill() {
    }
}
