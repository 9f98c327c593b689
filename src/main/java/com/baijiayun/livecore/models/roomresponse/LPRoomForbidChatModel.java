/*
 * Gson fills from, to and duration, but IForbidChatModel exposes only the target and the duration;
 * the user who did the forbidding is reachable only through the public from field.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IForbidChatModel;

import com.google.gson.annotations.SerializedName;

/**
 * A user forbidden to chat for duration seconds (0 lifts it), and who did it ("forbid_chat").
 */
public class LPRoomForbidChatModel extends LPResRoomModel implements IForbidChatModel {
    @SerializedName("from")
    public LPUserModel from;

    @SerializedName("to")
    public LPUserModel to;

    @SerializedName("duration")
    public long duration;

    /**
     * Returns to, the forbidden user, not from.
     */
    @Override
    public LPUserModel getForbidUser() {
        return to;
    }

    @Override
    public long getDuration() {
        return duration;
    }
}
