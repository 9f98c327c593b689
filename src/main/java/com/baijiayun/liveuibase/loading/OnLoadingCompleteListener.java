package com.baijiayun.liveuibase.loading;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;

/** Hears the loading window's room entry: each launch step, the entered room, or the error. */
public interface OnLoadingCompleteListener {

    void onLoadingSteps(int step, int totalSteps);

    void onLoadingComplete(LiveRoom liveRoom);

    void onLoadingError(LPError error);
}
