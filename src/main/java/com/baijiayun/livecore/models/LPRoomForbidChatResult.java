/*
 * A plain holder: isForbid tells whether all chat is forbidden, and type the scope it applies to.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

/** Whether chat is forbidden to everyone, and at which scope (the whole room or a group). */
public class LPRoomForbidChatResult {
    public boolean isForbid;
    public LPConstants.LPForbidChatType type;
}
