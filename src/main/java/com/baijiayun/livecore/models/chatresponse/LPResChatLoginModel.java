package com.baijiayun.livecore.models.chatresponse;

import com.baijiayun.livecore.models.LPMessageModel;

import jsonmapping.JsonField;

import java.util.List;

/**
 * Chat login reply. It adds a result code and message history to the shared message type.
 */
public class LPResChatLoginModel extends LPResChatModel{
    @JsonField("code")
    public int code;
    @JsonField("message_list")
    public List<LPMessageModel> messageList;
}
