/*
 * Debug data payload that adds a runtime_info object parsed as LPRuntimeInfoModel.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.google.gson.annotations.SerializedName;

public class LPRoomDebugDataRuntimeInfoModel extends LPRoomDebugDataModel {

    @SerializedName("runtime_info")
    public LPRuntimeInfoModel runtimeInfo;
}
