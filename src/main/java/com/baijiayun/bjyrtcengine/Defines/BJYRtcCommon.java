/*
 * Groups the enums that the engine, its observer and callers share. Several of them are used
 * through their ordinals, so the order of their constants carries meaning.
 */
package com.baijiayun.bjyrtcengine.Defines;

/**
 * Constants shared by the RTC engine and its callers.
 */
public final class BJYRtcCommon {
    /**
     * Holds nested types only and is never instantiated.
     */
    private BJYRtcCommon() {
    }

    /** Which RTC backend the engine drives; every type runs on the BRTC (Vloud) client here. */
    public enum BJYEngineType {
        BJY_ENGINE_TYPE_BJY,
        BJY_ENGINE_TYPE_AGORA,
        BJY_ENGINE_TYPE_TENCENT,
        BJY_ENGINE_TYPE_BRTC_TRTC,
        BJY_ENGINE_TYPE_BRTC_VLOUD
    }

    /** The kind of media a stream or statistic belongs to. */
    public enum BJYSessionType {
        /**
         * The ordinals double as the int session types in engine calls and events, so inserting or
         * reordering constants changes those numbers.
         */
        BJY_SESSION_TYPE_UNKNOWN,
        BJY_SESSION_TYPE_AV,
        BJY_SESSION_TYPE_SCREEN,
        BJY_SESSION_TYPE_MEDIA
    }

    /** The high (big) or low (small) video of a user who publishes both. */
    public enum DualStreamType {
        VIDEO_STREAM_HIGH,
        VIDEO_STREAM_LOW
    }

    public enum VideoMirrorMode {
        VIDEO_MIRROR_MODE_AUTO,
        VIDEO_MIRROR_MODE_ENABLED,
        VIDEO_MIRROR_MODE_DISABLED
    }

    public enum VideoResolutionMode {
        VIDEO_MODE_LANDSCAPE,
        VIDEO_MODE_PORTRAIT
    }

    /**
     * BJYRtcEngineImpl indexes EncRotationMode.values() by this ordinal, so this order must match
     * that enum's order.
     */
    public enum VideoRotation {
        Rotation_0,
        Rotation_90,
        Rotation_180,
        Rotation_270
    }

    /** Connection state of one stream. */
    public enum BJYStreamState {
        BJY_STREAM_STATE_CONNECTING,
        BJY_STREAM_STATE_CONNECTED,
        BJY_STREAM_STATE_DISCONNECTED,
        BJY_STREAM_STATE_FAILED
    }

    /** Outcome of a local video preview change. */
    public enum BJYStateCode {
        BJY_STATE_CODE_OK,
        BJY_STATE_CODE_FAILED
    }
}
