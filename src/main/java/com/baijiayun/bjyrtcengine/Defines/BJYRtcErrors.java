/*
 * Immutable pair of an error code and its text, delivered to callers through onOccurError. The
 * constants name codes callers may check for. The engine also forwards client failure codes
 * unchanged, so other values can appear, and BJYRtcEngineImpl itself reports stream errors under
 * ERR_PUBLISH_FAILED.
 */
package com.baijiayun.bjyrtcengine.Defines;

/**
 * An error raised by the RTC engine: a code and its description. Known codes: 11003 no camera
 * permission, 20004 publishing failed, 20006 more renders than the device supports, -1308 screen
 * capture permission denied, -1309 screen capture failed, -7001 screen capture stopped by the user.
 */
public class BJYRtcErrors {
    public static final int ERR_CAMERA_PERMISSION = 11003;
    public static final int ERR_PUBLISH_FAILED = 20004;
    public static final int ERR_MAX_RENDERS = 20006;
    public static final int ERR_SCREEN_PERMISSION_DENIED = -1308;
    public static final int ERR_SCREEN_CAPTURE_FAILED = -1309;
    public static final int ERR_SCREEN_STOPPED_BY_USER = -7001;

    private final int errCode;
    private final String errDescription;

    public BJYRtcErrors(int errCode, String errDescription) {
        this.errCode = errCode;
        this.errDescription = errDescription;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrDescription() {
        return errDescription;
    }
}
