/*
 * Base debug data payload holding only command_type; the link-info and runtime-info payloads
 * extend it.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

public class LPRoomDebugDataModel extends LPDataModel{

    @SerializedName("command_type")
    public String commandType;
}
