/*
 * Implemented by the caller of enterRoom. The room passes itself to onLaunchSuccess, so the caller
 * receives the ready room there.
 */
package com.baijiayun.playback.mocklive;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.context.LPError;

/** Progress of PBRoom.enterRoom: step n of total, then success with the room, or the error that stopped it. */
public interface LPLaunchListener {
    void onLaunchSteps(int step, int totalStep);

    void onLaunchError(LPError error);

    void onLaunchSuccess(PBRoom room);
}
