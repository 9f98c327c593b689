/*
 * Exposes the affected user, the camera and microphone states asked for, and the id of the user
 * who sent the request or command.
 */
package com.baijiayun.livecore.models.imodels;

/**
 * A speak request or its answer, or a teacher switching someone's camera or microphone.
 */
public interface IMediaControlModel {
    IUserModel getUser();

    boolean isVideoOn();

    boolean isAudioOn();

    /** For an answer to a speak request: whether it was agreed. */
    boolean isApplyAgreed();

    String getSenderUserId();
}
