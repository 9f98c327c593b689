/*
 * allow is the user's answer, 1 or 0.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/** A user's answer to the teacher's invitation to speak (RoomServer.sendSpeakInviteRes): allow 1 or 0. */
public class LPSpeakInviteConfirmModel extends LPResRoomModel {
    public int allow;
}
