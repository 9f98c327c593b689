package com.baijiayun.livecore.models.imodels;

/**
 * An answer to a raised hand, or a change of a speaker's microphone and camera made by someone
 * else: whose media (getUser), what is on, and who decided it (getSenderUserId).
 */
public interface IMediaControlModel {
    IUserModel getUser();

    boolean isApplyAgreed();

    boolean isAudioOn();

    boolean isVideoOn();

    String getSenderUserId();
}
