package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

/**
 * Whether chat is forbidden for everyone (or a group) now.
 */
public class LPRoomForbidChatResult {
    public boolean isForbid;
    public LPConstants.LPForbidChatType type;
}
