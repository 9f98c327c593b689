/*
 * Holds join parameters in public fields that callers assign directly. Getters marked
 * @CalledByNative return the current field values with no checks or conversion.
 */
package org.jaltavia.webrtc.sdk.bean;

import com.baijiayun.CalledByNative;

import androidx.annotation.Nullable;

public class JoinConfig {
    public String roomId;
    public String userId;
    public String customToken;
    public String nickName;
    public String customInfo;
    public String extendInfo;
    /**
     * Boxed so that null can mean not specified, distinct from an explicit false; isCreate passes
     * that null through.
     */
    public Boolean create;

    public String platform;
    public String device;
    public String version;
    public int retryTimes;
    public int retryInterval;

    /**
     * The only field given an initial value. Other int and long fields start at 0, isSpeedConnect
     * at false, and every String plus create at null.
     */
    public boolean enableLogReport = true;

    public int videoInterval;
    public int audioInterval;
    /**
     * The loss fields are plain ints with no range check in this class, so the getters hand over
     * whatever was stored, 0 by default.
     */
    public int audioLoss;
    public int videoLoss;
    public int downVideoLoss;
    public int downAudioLoss;
    public int videoFrameRate;
    public String proxiesInfo;
    public long timestampDiff;
    public boolean isSpeedConnect;

    public String roomPassword;

    @CalledByNative
    @Nullable
    public Boolean isCreate() {
        return create;
    }

    @CalledByNative
    public int getAudioInterval() {
        return audioInterval;
    }

    @CalledByNative
    public int getAudioLoss() {
        return audioLoss;
    }

    @CalledByNative
    @Nullable
    public String getCustomInfo() {
        return customInfo;
    }

    @CalledByNative
    @Nullable
    public String getCustomToken() {
        return customToken;
    }

    @CalledByNative
    @Nullable
    public String getDevice() {
        return device;
    }

    @CalledByNative
    public int getDownAudioLoss() {
        return downAudioLoss;
    }

    @CalledByNative
    public int getDownVideoLoss() {
        return downVideoLoss;
    }

    @CalledByNative
    @Nullable
    public String getExtendInfo() {
        return extendInfo;
    }

    @CalledByNative
    @Nullable
    public String getNickName() {
        return nickName;
    }

    @CalledByNative
    @Nullable
    public String getPlatform() {
        return platform;
    }

    /**
     * Returns null when proxiesInfo was never assigned.
     */
    @CalledByNative
    public String getProxiesInfo() {
        return proxiesInfo;
    }

    @CalledByNative
    public int getRetryInterval() {
        return retryInterval;
    }

    /**
     * Passed through as assigned; this class enforces no minimum or maximum.
     */
    @CalledByNative
    public int getRetryTimes() {
        return retryTimes;
    }

    @CalledByNative
    @Nullable
    public String getRoomId() {
        return roomId;
    }

    @CalledByNative
    @Nullable
    public String getRoomPassword() {
        return roomPassword;
    }

    @CalledByNative
    public long getTimestampDiff() {
        return timestampDiff;
    }

    @CalledByNative
    @Nullable
    public String getUserId() {
        return userId;
    }

    @CalledByNative
    @Nullable
    public String getVersion() {
        return version;
    }

    @CalledByNative
    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    @CalledByNative
    public int getVideoInterval() {
        return videoInterval;
    }

    @CalledByNative
    public int getVideoLoss() {
        return videoLoss;
    }

    /**
     * True unless a caller sets the field to false.
     */
    @CalledByNative
    public boolean isEnableLogReport() {
        return enableLogReport;
    }

    /**
     * False unless a caller sets the field.
     */
    @CalledByNative
    public boolean isSpeedConnect() {
        return isSpeedConnect;
    }
}
