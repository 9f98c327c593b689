/*
 * Stands in for both audio error callbacks, so they can change after the module is built. Each
 * override reads the matching volatile field once and forwards to it. Record errors go only to the
 * record callback, and playback errors only to the track callback. Either callback can be set or
 * cleared at any time, from any thread.
 */
package org.jaltavia.webrtc.sdk.audio;

import com.baijiayun.audio.JavaAudioDeviceModule;

/**
 * Attached to the audio module once; hands record and playback errors to the callbacks set last
 * (none: the error is dropped).
 */
public class AudioErrorHandler implements JavaAudioDeviceModule.AudioRecordErrorCallback,
        JavaAudioDeviceModule.AudioTrackErrorCallback {
    /**
     * Volatile, so a callback set on one thread is seen by the audio threads that raise errors,
     * with no lock.
     */
    private volatile JavaAudioDeviceModule.AudioRecordErrorCallback recordErrorCallback;
    private volatile JavaAudioDeviceModule.AudioTrackErrorCallback trackErrorCallback;

    public void setRecordErrorCallback(JavaAudioDeviceModule.AudioRecordErrorCallback callback) {
        recordErrorCallback = callback;
    }

    public void setTrackErrorCallback(JavaAudioDeviceModule.AudioTrackErrorCallback callback) {
        trackErrorCallback = callback;
    }

    @Override
    public void onWebRtcAudioRecordInitError(String errorMessage) {
        // Read once into a local, so clearing the callback meanwhile cannot null it between the
        // check and the call; every override repeats this.
        JavaAudioDeviceModule.AudioRecordErrorCallback c = recordErrorCallback;
        if (c != null) {
            c.onWebRtcAudioRecordInitError(errorMessage);
        }
    }

    @Override
    public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
        // The typed start-error code passes through unchanged, alongside the message.
        JavaAudioDeviceModule.AudioRecordErrorCallback c = recordErrorCallback;
        if (c != null) {
            c.onWebRtcAudioRecordStartError(errorCode, errorMessage);
        }
    }

    @Override
    public void onWebRtcAudioRecordError(String errorMessage) {
        JavaAudioDeviceModule.AudioRecordErrorCallback c = recordErrorCallback;
        if (c != null) {
            c.onWebRtcAudioRecordError(errorMessage);
        }
    }

    @Override
    public void onWebRtcAudioTrackInitError(String errorMessage) {
        // Playback errors read only trackErrorCallback; a record callback alone never sees them.
        JavaAudioDeviceModule.AudioTrackErrorCallback c = trackErrorCallback;
        if (c != null) {
            c.onWebRtcAudioTrackInitError(errorMessage);
        }
    }

    @Override
    public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
        JavaAudioDeviceModule.AudioTrackErrorCallback c = trackErrorCallback;
        if (c != null) {
            c.onWebRtcAudioTrackStartError(errorCode, errorMessage);
        }
    }

    @Override
    public void onWebRtcAudioTrackError(String errorMessage) {
        // With no track callback set, the playback error is dropped here without any log.
        JavaAudioDeviceModule.AudioTrackErrorCallback c = trackErrorCallback;
        if (c != null) {
            c.onWebRtcAudioTrackError(errorMessage);
        }
    }
}
