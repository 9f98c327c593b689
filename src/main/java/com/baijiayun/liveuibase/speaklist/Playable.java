package com.baijiayun.liveuibase.speaklist;

import com.baijiayun.livecore.models.imodels.IUserModel;

/** A speak-list item that plays a user's audio and video. */
public interface Playable extends Switchable {

    SpeakItemType getItemType();

    IUserModel getUser();

    String getIdentity();

    boolean isStreaming();

    boolean hasAudio();

    boolean hasVideo();

    boolean isAudioStreaming();

    boolean isVideoStreaming();

    void refreshPlayable();

    void refreshPlayable(boolean videoOn, boolean audioOn);

    void stopStreaming();

    /** The user's award count changed. */
    void notifyAwardChange(int count);
}
