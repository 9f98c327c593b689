package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;

import json.JsonField;

public class LPResRoomLoginModel extends LPResRoomModel {

    @JsonField("user_count")
    public int userCount;
    @JsonField("speak_state")
    public LPConstants.LPSpeakState speakState;
    @JsonField("link_type")
    public LPConstants.LPLinkType linkType;
    @JsonField("teacher_switchable")
    public int teacherSwitchable;

    /**
     * class_switch is kept as an int, not a boolean.
     */
    @JsonField("class_switch")
    public int switchClass;

    /**
     * started and code have no JsonField key, unlike the fields above.
     */
    public boolean started;

    public int code;
}
