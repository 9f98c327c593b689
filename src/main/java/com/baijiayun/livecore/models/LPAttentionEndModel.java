/*
 * Reports the end of attention detection: how many users were checked, the users listed in
 * list_user_low_attention, and the message type.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPAttentionEndModel extends LPDataModel {
    @SerializedName("count_user_detected")
    public int countUserDetected;
    @SerializedName("list_user_low_attention")
    public List<LPUserModel> userList;
    @SerializedName("message_type")
    public String messageType;
}
