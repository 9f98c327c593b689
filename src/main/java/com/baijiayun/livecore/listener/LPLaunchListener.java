/*
 * Three callbacks for a room launch: steps as step of totalStep while the queue runs, then
 * onLaunchError or onLaunchSuccess with the entered LiveRoom.
 */
package com.baijiayun.livecore.listener;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;

/**
 * Told how entering a room goes: each step of the launch queue, then success or the error.
 */
public interface LPLaunchListener {
    void onLaunchSteps(int step, int totalStep);

    void onLaunchError(LPError error);

    void onLaunchSuccess(LiveRoom liveRoom);
}
