/*
 * Views get the affected user and the ban length through this, without a concrete class.
 */
package com.baijiayun.livecore.models.imodels;

/** A user forbidden to chat: for getDuration() seconds, lifted when it is 0 or less. */
public interface IForbidChatModel {
    IUserModel getForbidUser();

    long getDuration();
}
