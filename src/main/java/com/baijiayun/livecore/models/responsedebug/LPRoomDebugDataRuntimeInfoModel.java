package com.baijiayun.livecore.models.responsedebug;

import serialization.JsonField;

/**
 * Adds the runtime snapshot to the inherited command_type.
 */
public class LPRoomDebugDataRuntimeInfoModel extends LPRoomDebugDataModel {

    @JsonField("runtime_info")
    public LPRuntimeInfoModel runtimeInfo;
}
