package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the room-server messages: the message type, its sender, the class it belongs to and
 * the time it was sent.
 */
public class LPResRoomModel extends LPDataModel {

    @SerializedName("message_type")
    public String messageType;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("class_id")
    public String classId;

    public long timestamp;

    public String getMessageType() {
        return messageType;
    }

    public String getSenderUserId() {
        return userId;
    }

    public String getClassId() {
        return classId;
    }
}
