package com.baijiayun.livecore.models.chatresponse;

import com.baijiayun.livecore.models.LPDataModel;

import jsonmapping.JsonField;

/**
 * Base for chat replies, holding the message_type value they share.
 */
public class LPResChatModel extends LPDataModel {
    @JsonField("message_type")
    public String messageType;
}
