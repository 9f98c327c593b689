/*
 * Relays the audio module's record and playback state events to whichever callbacks were set most
 * recently, so listeners can change without registering again with the module. The two callbacks
 * are independent. Each event reads its field once into a local, so a concurrent set to null
 * between the check and the call cannot cause a null dereference.
 */
package org.jaltavia.webrtc.sdk.audio;

import com.baijiayun.audio.JavaAudioDeviceModule;

/**
 * Attached to the audio module once; hands record and playback start/stop to the callbacks set
 * last.
 */
public class AudioStateHandler implements JavaAudioDeviceModule.AudioRecordStateCallback,
        JavaAudioDeviceModule.AudioTrackStateCallback {
    /**
     * Volatile so that a callback set on one thread is seen by whichever thread delivers the next
     * event; null means events are dropped.
     */
    private volatile JavaAudioDeviceModule.AudioRecordStateCallback audioRecordStateCallback;
    private volatile JavaAudioDeviceModule.AudioTrackStateCallback audioTrackStateCallback;

    public void setAudioRecordStateCallback(JavaAudioDeviceModule.AudioRecordStateCallback callback) {
        audioRecordStateCallback = callback;
    }

    public void setAudioTrackStateCallback(JavaAudioDeviceModule.AudioTrackStateCallback callback) {
        audioTrackStateCallback = callback;
    }

    @Override
    public void onWebRtcAudioRecordStart() {
        JavaAudioDeviceModule.AudioRecordStateCallback c = audioRecordStateCallback;
        if (c != null) {
            c.onWebRtcAudioRecordStart();
        }
    }

    @Override
    public void onWebRtcAudioRecordStop() {
        JavaAudioDeviceModule.AudioRecordStateCallback c = audioRecordStateCallback;
        if (c != null) {
            c.onWebRtcAudioRecordStop();
        }
    }

    @Override
    public void onWebRtcAudioTrackStart() {
        JavaAudioDeviceModule.AudioTrackStateCallback c = audioTrackStateCallback;
        if (c != null) {
            c.onWebRtcAudioTrackStart();
        }
    }

    @Override
    public void onWebRtcAudioTrackStop() {
        JavaAudioDeviceModule.AudioTrackStateCallback c = audioTrackStateCallback;
        if (c != null) {
            c.onWebRtcAudioTrackStop();
        }
    }
}
