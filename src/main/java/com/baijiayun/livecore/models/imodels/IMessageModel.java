/*
 * Gives views a read-only view of a chat message with no setters: sender and receiver as
 * IUserModel, mentioned users, content, type, picture size and address, a quoted reference and
 * extra data. Two separate Date values come from getTime and getTimestamp. The receiver is offered
 * both as a String through getTo and as a user through getToUser.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMessageAtUserModel;
import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPMessageReferenceModel;

import java.util.Date;
import java.util.List;

/**
 * A chat message as the views see it.
 */
public interface IMessageModel {
    IUserModel getFrom();

    List<LPMessageAtUserModel> getAtUserList();

    String getChannel();

    String getContent();

    LPMessageDataModel getData();

    String getId();

    int getImageHeight();

    int getImageWidth();

    String getKey();

    LPConstants.MessageType getMessageType();

    LPMessageReferenceModel getReference();

    Date getTime();

    Date getTimestamp();

    String getTo();

    IUserModel getToUser();

    String getUrl();

    boolean isPrivateChat();
}
