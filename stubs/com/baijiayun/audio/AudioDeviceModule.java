// Stand-in for the renamed WebRTC audio device module of the vendor RTC engine (native library
// vloud_so, not served): microphone and speaker controls.
package com.baijiayun.audio;

public interface AudioDeviceModule {
    long getNativeAudioDeviceModulePointer();

    void release();

    void setSpeakerMute(boolean mute);

    void setMicrophoneMute(boolean mute);

    int getMicrophoneVolume();

    void setMicrophoneVolume(int volume);
}
