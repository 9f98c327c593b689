/*
 * onRollCall hands over duration seconds and a RollCall whose call() answers; onRollCallTimeOut
 * comes when it went unanswered.
 */
package com.baijiayun.livecore.listener;

/** Told of a roll call: answer it through rollCall within duration seconds, or it times out. */
public interface OnPhoneRollCallListener {
    void onRollCall(int duration, RollCall rollCall);

    void onRollCallTimeOut();

    /** Answers the roll call ("I am here"). */
    interface RollCall {
        void call();
    }
}
