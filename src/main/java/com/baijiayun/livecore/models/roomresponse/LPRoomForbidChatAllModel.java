package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * How long chat stays forbidden for the user's group and for the whole room (seconds, 0: not).
 */
public class LPRoomForbidChatAllModel extends LPResRoomModel {
    @SerializedName("duration")
    public long duration;

    @SerializedName("super_duration")
    public long superDuration;
}
