package com.baijiayun.livecore.models.roomresponse;

/**
 * A user left the room ("user_out"); userId names who.
 */
public class LPResRoomUserOutModel extends LPResRoomModel {
}
