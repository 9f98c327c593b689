/*
 * Abstract API of a real-time audio and video engine. A caller initialises it, sets one observer,
 * and joins a room. It then publishes its own camera and microphone and subscribes to other users'
 * streams. Most results come back later as observer events rather than as return values. Calls
 * have to follow that order: joinRoom fails before initEngine, and in BJYRtcEngineImpl publish is
 * refused until the join has finished. getInstance builds a separate BJYRtcEngineImpl on every
 * call.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;

import com.baijiayun.VideoSink;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.blive.context.BLiveDef;

import java.util.List;
import java.util.Map;

/**
 * The RTC engine the live room drives: join a room, publish the camera and microphone, subscribe
 * to other users, all reported to one BJYRtcEventObserver. Session types are the ordinals of
 * BJYRtcCommon.BJYSessionType (1 camera and microphone, 2 screen, 3 media file).
 */
public abstract class BJYRtcEngine {
    /**
     * A new engine. The caller keeps it until it disposes it; each live room (two users in one
     * process included) has its own.
     */
    public static BJYRtcEngineImpl getInstance() {
        return new BJYRtcEngineImpl();
    }

    /**
     * Must come before joinRoom. BJYRtcEngineImpl copies the config map, so changes the caller
     * makes later have no effect.
     */
    public abstract void initEngine(Context context, Map<String, Object> config);

    public abstract void setRtcEngineObserver(BJYRtcEventObserver observer);

    /** Returns 0 when the join was started, -1 before initEngine, -2 when the device can't run the engine. */
    public abstract int joinRoom(Map<String, Object> params);

    public abstract void leaveRoom();

    /**
     * In BJYRtcEngineImpl, switching to audience stops publishing, and publish returns -1 until
     * the role changes back.
     */
    public abstract void switchRole(BLiveDef.BLiveRoleType role);

    /**
     * Leaves the room, stops the preview and releases the local stream. After this, joinRoom
     * returns -1, so a disposed engine can't join again.
     */
    public abstract void dispose();

    public abstract void setEncVideoMirrorModeLandScape(boolean landscape);

    public abstract void setVideoResolutionMode(BJYRtcCommon.VideoResolutionMode mode);

    public abstract void setVideoEncoderRotation(BJYRtcCommon.VideoRotation rotation);

    public abstract void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType type);

    public abstract void setRemoteVideoStreamType(String userId, BJYRtcCommon.DualStreamType type);

    public abstract void enableSpeakerphone(boolean enable);

    public abstract void setBlockConfig(List<Map<String, Object>> blockConfig);

    /** Starts the camera and shows it in the render. */
    public abstract void startPreview(VideoSink render);

    public abstract void stopPreview();

    /** Publishes the camera and/or microphone; the result arrives as onPublishResult. */
    public abstract int publish(boolean audio, boolean video);

    public abstract void unpublish();

    public abstract void muteLocalAudio(boolean mute);

    public abstract void muteLocalVideo(boolean mute);

    /** Subscribes to a user's stream; the result arrives as onSubscribeResult, then frames. */
    public abstract int subscribe(String userId, int sessionType, VideoSink render);

    /**
     * Detaches the renders that subscribe added and reports onUnsubscribeResult. Does nothing when
     * that user has no such stream.
     */
    public abstract void unsubscribe(String userId, int sessionType);

    public abstract void muteRemoteAudio(String userId, boolean mute);

    public abstract void muteRemoteVideo(String userId, boolean mute);
}
