/*
 * Chat login response that adds a numeric code and a list of messages to the inherited message
 * type.
 */
package com.baijiayun.livecore.models.chatresponse;

import com.baijiayun.livecore.models.LPMessageModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResChatLoginModel extends LPResChatModel{
    @SerializedName("code")
    public int code;
    @SerializedName("message_list")
    public List<LPMessageModel> messageList;
}
