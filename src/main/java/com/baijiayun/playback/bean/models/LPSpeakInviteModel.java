/*
 * Room message that adds the target user in to and the invite flag to the base room fields.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;

/** The teacher invites a user to speak (invite 1) or withdraws the invitation (invite 0). */
public class LPSpeakInviteModel extends LPResRoomModel {
    public String to;
    public int invite;
}
