// Stand-in for the renamed WebRTC audio settings of the vendor RTC engine (native library vloud_so,
// not served): the usage attribute that playback tracks are created with.
package com.baijiayun.audio;

import android.media.AudioAttributes;

public final class WebRtcAudioControl {
    private static volatile int audioTrackUsageAttribute = AudioAttributes.USAGE_VOICE_COMMUNICATION;

    private WebRtcAudioControl() {
    }

    public static void setAudioTrackUsageAttribute(int usage) {
        audioTrackUsageAttribute = usage;
    }

    public static int getAudioTrackUsageAttribute() {
        return audioTrackUsageAttribute;
    }
}
