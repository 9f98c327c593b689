package com.baijiayun.livecore.models.imodels;

/**
 * A user forbidden to chat, and for how long in seconds (0: allowed again).
 */
public interface IForbidChatModel {
    IUserModel getForbidUser();

    long getDuration();
}
