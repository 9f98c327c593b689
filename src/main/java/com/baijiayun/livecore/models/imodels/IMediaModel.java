/*
 * Describes a stream both as data (ids, source type, original video size, definitions) and as
 * mutable state: the three setters change flags that isVideoOn, isAudioOn and isScreenShare
 * report. Extra streams are returned as a list of IMediaModel subtypes, so they can be read
 * through this same interface. getMediaId and getRealMediaId are separate String values.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

import java.util.List;

/**
 * A published audio/video stream of a user.
 */
public interface IMediaModel {
    void setVideoOn(boolean videoOn);

    void setAudioOn(boolean audioOn);

    void setScreenShareFlag(boolean screenShareFlag);

    String getMediaId();

    LPConstants.MediaSourceType getMediaSourceType();

    String getRealMediaId();

    int getOriginalVideoWidth();

    int getOriginalVideoHeight();

    boolean isKeepAlive();

    int skipRelease();

    boolean isScreenShare();

    IUserModel getUser();

    boolean isVideoOn();

    boolean isAudioOn();

    boolean isHandUp();

    List<? extends IMediaModel> getExtraStreams();

    boolean hasExtraStreams();

    List<LPConstants.VideoDefinition> getVideoDefinitions();

    boolean isMixedStream();

    boolean isWarmingUpVideo();
}
