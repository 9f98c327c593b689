/*
 * Read-only view: pairs a user with two on/off media flags.
 */
package com.baijiayun.playback.bean.models.imodels;

/** A user's media state in a playback: who, and whether audio and video are on. */
public interface IMediaModel {
    IUserModel getUser();

    boolean isVideoOn();

    boolean isAudioOn();
}
