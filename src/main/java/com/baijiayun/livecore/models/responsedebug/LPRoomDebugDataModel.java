package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.LPDataModel;

import serialization.JsonField;

/**
 * Base for debug payloads. Each subclass adds one field beside command_type.
 */
public class LPRoomDebugDataModel extends LPDataModel{

    @JsonField("command_type")
    public String commandType;
}
