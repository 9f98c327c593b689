package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;

import json.JsonField;

public class LPResRoomLinkTypeChangeModel extends LPResRoomModel {

    @JsonField("link_type")
    public LPConstants.LPLinkType linkType;
    /**
     * Kept as an int flag, not a boolean.
     */
    @JsonField("teacher_switchable")
    public int teacherSwitchable;
}
