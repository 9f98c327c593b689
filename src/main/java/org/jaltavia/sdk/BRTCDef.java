/*
 * Holds display enums for video views; the private constructor blocks instances.
 */
package org.jaltavia.sdk;

/**
 * Display options of a video view.
 */
public final class BRTCDef {
    private BRTCDef() {
    }

    /**
     * BRTCVideoView's renderMode starts at BRTCVideoFillMode_Fit.
     */
    public enum BRTCVideoFillMode {
        BRTCVideoFillMode_Fill,
        BRTCVideoFillMode_Fit
    }

    /** In ordinal order: a rotation given as an int is an index into these values. */
    public enum BRTCVideoRotation {
        BRTCVideoRotation_0,
        BRTCVideoRotation_90,
        BRTCVideoRotation_180,
        BRTCVideoRotation_270
    }
}
