/*
 * Debug reply carrying a command type and a local log object whose Running_Log map Gson fills as
 * an LPDebugLocalLoginfo.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

public class LPDebugLogInfoModel extends LPResRoomModel {

    @SerializedName("command_type")
    public String commandType;
    @SerializedName("local_log")
    public LPDebugLocalLoginfo lpDebugLocalLoginfo;
}
