/*
 * Carries a broadcast state change as a message type and a boolean status.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPBroadcastModel extends LPDataModel {

    @SerializedName("message_type")
    public String messageType;
    @SerializedName("status")
    public boolean status;
}
