package com.baijiayun.groupclassui.model;

/** The local microphone and camera state kept under EventKey.LocalAVState for the next publish. */
public class LastLocalAVStateModel {

    private final boolean audioOn;
    private final boolean videoOn;

    public LastLocalAVStateModel(boolean audioOn, boolean videoOn) {
        this.audioOn = audioOn;
        this.videoOn = videoOn;
    }

    public boolean isAudioOn() {
        return audioOn;
    }

    public boolean isVideoOn() {
        return videoOn;
    }
}
