package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPUserModel;

/**
 * A user as listed in the room server's user and media messages.
 */
public class LPResRoomUserModel extends LPUserModel {
}
