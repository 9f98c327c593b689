/*
 * Supplies the fields and getters that every room-server message shares, and subclasses add their
 * own keys. Several subclasses declare their own user_id field, which hides userId here instead of
 * replacing it.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the room-server messages: the message type, the class it belongs to, its sender and the
 * time it was sent.
 */
public class LPResRoomModel extends LPDataModel {

    @SerializedName("message_type")
    public String messageType;

    @SerializedName("class_id")
    public String classId;

    /** The sender, where a message names one under this key; messages about a user carry "user_id" in their own model. */
    public String userId;

    public long timestamp;

    public String getMessageType() {
        return messageType;
    }

    /**
     * Returns the userId declared here. A subclass that hides the field still gets this value
     * unless it overrides the method, as LPResRoomMediaControlModel does.
     */
    public String getSenderUserId() {
        return userId;
    }

    public String getClassId() {
        return classId;
    }
}
