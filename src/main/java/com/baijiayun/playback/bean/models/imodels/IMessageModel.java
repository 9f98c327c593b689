/*
 * Read-only view of a chat message except for setContent, the one setter, which lets a view
 * rewrite the text. Sender and receiver come back as IUserModel and the picture part as
 * LPMessageDataModel. getTime and getTimestamp both return a Date.
 */
package com.baijiayun.playback.bean.models.imodels;

import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.bean.models.LPMessageDataModel;

import java.util.Date;

/**
 * A chat message as the views see it.
 */
public interface IMessageModel {
    IUserModel getFrom();

    String getChannel();

    String getContent();

    LPMessageDataModel getData();

    String getId();

    int getImageHeight();

    int getImageWidth();

    String getKey();

    PBConstants.MessageType getMessageType();

    Date getTime();

    Date getTimestamp();

    String getTo();

    IUserModel getToUser();

    String getUrl();

    boolean isPrivateChat();

    void setContent(String content);
}
