/*
 * Getters only: the message type, the sender's user id and the class id, all strings.
 */
package com.baijiayun.playback.bean.models.imodels;

/** What every room message carries: its type, sender and class. */
public interface IResRoomBaseModel {
    String getMessageType();

    String getSenderUserId();

    String getClassId();
}
