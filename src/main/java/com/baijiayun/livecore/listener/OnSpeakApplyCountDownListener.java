/*
 * curTime counts toward limitTime; onTimeOut follows if the raised hand is never answered.
 */
package com.baijiayun.livecore.listener;

/** The countdown of a raised hand: each second until the limit, then a time-out if unanswered. */
public interface OnSpeakApplyCountDownListener {
    void onTimeCountDown(int curTime, int limitTime);

    void onTimeOut();
}
