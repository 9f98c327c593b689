/*
 * The time runs up toward totalTime; onTimeOut ends the countdown.
 */
package com.baijiayun.livecore.listener;

/** A countdown: each second until totalTime, then a time-out if nothing ended it before. */
public interface OnCountDownListener {
    void onTimeCountDown(int time, int totalTime);

    void onTimeOut();
}
