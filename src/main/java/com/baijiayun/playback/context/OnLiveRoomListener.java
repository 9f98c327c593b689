/*
 * Three yes/no questions the room asks its host about which playback features are allowed.
 */
package com.baijiayun.playback.context;

/**
 * The room's answers to what the partner configuration allows during playback.
 */
public interface OnLiveRoomListener {

    boolean enablePlaybackQuestionAnswer();

    boolean enablePlaybackQuizAndAnswer();

    boolean enablePreventScreenCapture();
}
