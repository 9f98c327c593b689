package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import serialization.JsonField;

/**
 * Debug response that pairs a command type with a running log keyed by String.
 */
public class LPDebugLogInfoModel extends LPResRoomModel {

    @JsonField("command_type")
    public String commandType;
    @JsonField("local_log")
    public LPDebugLocalLoginfo lpDebugLocalLoginfo;
}
