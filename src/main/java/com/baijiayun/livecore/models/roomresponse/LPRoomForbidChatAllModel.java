/*
 * duration maps by its field name and superDuration by "super_duration"; both are longs and read 0
 * when absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/** Chat forbidden to everyone: seconds left for the group and for the whole (super) room. */
public class LPRoomForbidChatAllModel extends LPResRoomModel {
    public long duration;
    @SerializedName("super_duration")
    public long superDuration;
}
