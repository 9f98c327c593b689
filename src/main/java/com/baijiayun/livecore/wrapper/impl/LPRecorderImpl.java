/*
 * Reuses the RTC recorder's state and room messages, but with a null engine, so every engine call
 * there is skipped. Each override reads the attached or publishing state before calling the
 * superclass, then acts on the legacy player only if that call changed the state. Repeated
 * attaches or stops therefore never reopen or reclose the camera, microphone or upstream.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

/**
 * The local camera and microphone over the legacy live player (rooms without WebRTC): the
 * attach/publish state and what the room is told are the RTC recorder's; the camera, microphone
 * and the upstream are the legacy player's.
 */
public class LPRecorderImpl extends LPRTCRecorderImpl {
    private final LivePlayer livePlayer;
    /**
     * Its own copy, because the superclass field is private.
     */
    private final LPSDKContext sdkContext;

    public LPRecorderImpl(LivePlayer livePlayer, LPMediaServerInfoModel serverInfo, LPSDKContext sdkContext) {
        super(null, sdkContext);
        this.livePlayer = livePlayer;
        this.sdkContext = sdkContext;
        // Without an uplink type from the server, the link type stays UDP.
        if (serverInfo.upLinkType != null) {
            setLinkType(serverInfo.upLinkType);
        }
    }

    @Override
    public void attachAudio() {
        // Read before the superclass call, which flips the flag.
        boolean attached = isAudioAttached();
        super.attachAudio();
        if (!attached) {
            livePlayer.openAudioRecord();
        }
    }

    @Override
    public void detachAudio() {
        boolean attached = isAudioAttached();
        super.detachAudio();
        if (attached) {
            livePlayer.closeAudioRecord();
        }
    }

    @Override
    public void attachVideo() {
        boolean attached = isVideoAttached();
        super.attachVideo();
        if (!attached) {
            // The camera opens into whatever view setPreview last set.
            livePlayer.openCamera(getCameraView());
        }
    }

    @Override
    public void detachVideo() {
        boolean attached = isVideoAttached();
        super.detachVideo();
        if (attached) {
            livePlayer.closeCamera();
        }
    }

    @Override
    public void publish() {
        super.publish();
        // Called on every publish, even when already publishing; stopping, by contrast, happens
        // only once.
        livePlayer.publishAV();
    }

    @Override
    public void stopPublishing() {
        boolean publishing = isPublishing();
        super.stopPublishing();
        if (publishing) {
            livePlayer.stopPublishAV();
        }
    }

    /** The local stream is the local user's id on the legacy player. */
    @Override
    public int getStreamId() {
        return livePlayer.getLocalUserId();
    }

    /** A lag of the local upstream is the current user's. */
    public void onAVPlayLag(int uid, int lag, LPAVListener listener) {
        // The uid argument is not used. The lag is reported for the current user, and a null
        // listener is ignored.
        if (listener != null) {
            listener.onPlayLag(sdkContext.getCurrentUser().getUserId(), lag);
        }
    }

    @Override
    public void release() {
        // The superclass stops publishing first. The camera and microphone are then closed whether
        // or not they were attached.
        super.release();
        livePlayer.closeCamera();
        livePlayer.closeAudioRecord();
    }
}
