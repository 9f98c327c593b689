package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;

/**
 * A user as listed in the room server's user and media messages.
 */
public class LPResRoomUserModel extends LPUserModel {
}
