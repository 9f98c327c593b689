/*
 * Base of chat responses, mapping the message_type JSON key onto messageType for subclasses.
 */
package com.baijiayun.livecore.models.chatresponse;

import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

public class LPResChatModel extends LPDataModel {
    @SerializedName("message_type")
    public String messageType;
}
