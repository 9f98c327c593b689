package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;

import com.google.gson.annotations.SerializedName;

/**
 * Link type change read from "link_type", plus the integer "teacher_switchable" value.
 */
public class LPResRoomLinkTypeChangeModel extends LPResRoomModel {

    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;
    @SerializedName("teacher_switchable")
    public int teacherSwitchable;
}
