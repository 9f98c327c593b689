// Stand-in for the renamed WebRTC Java audio device module of the vendor RTC engine (native library
// vloud_so, not served), i.e. the microphone and the speaker. While recording (the engine starts it
// when a local stream with audio is published) the stand-in microphone hands 100 ms of silent
// 16-bit PCM to the samples callback every 100 ms and reports start and stop to the state callback.
package com.baijiayun.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    public enum AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

    public enum AudioTrackStartErrorCode { AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    public interface AudioRecordStateCallback {
        void onWebRtcAudioRecordStart();

        void onWebRtcAudioRecordStop();
    }

    public interface AudioTrackStateCallback {
        void onWebRtcAudioTrackStart();

        void onWebRtcAudioTrackStop();
    }

    public static class AudioSamples {
        private final int audioFormat;
        private final int channelCount;
        private final int sampleRate;
        private final byte[] data;

        public AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data) {
            this.audioFormat = audioFormat;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.data = data;
        }

        public int getAudioFormat() {
            return audioFormat;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public byte[] getData() {
            return data;
        }
    }

    public static class Builder {
        private final Context context;
        private int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        private SamplesReadyCallback samplesReadyCallback;
        /**
         * Stored only: this stub never calls the error callbacks or the playback state callback,
         * which WebRTC calls on device failures and on playback start and stop.
         */
        private AudioRecordErrorCallback audioRecordErrorCallback;
        private AudioTrackErrorCallback audioTrackErrorCallback;
        private AudioRecordStateCallback audioRecordStateCallback;
        private AudioTrackStateCallback audioTrackStateCallback;
        private boolean useHardwareAcousticEchoCanceler;
        private boolean useHardwareNoiseSuppressor;
        private boolean useHardwareAutomaticGainControl;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public Builder setSamplesReadyCallback(SamplesReadyCallback callback) {
            this.samplesReadyCallback = callback;
            return this;
        }

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback callback) {
            this.audioRecordErrorCallback = callback;
            return this;
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback callback) {
            this.audioTrackErrorCallback = callback;
            return this;
        }

        public Builder setAudioRecordStateCallback(AudioRecordStateCallback callback) {
            this.audioRecordStateCallback = callback;
            return this;
        }

        public Builder setAudioTrackStateCallback(AudioTrackStateCallback callback) {
            this.audioTrackStateCallback = callback;
            return this;
        }

        /**
         * Stores true even though isBuiltInAcousticEchoCancelerSupported gives false, unlike
         * WebRTC's builder, which logs an error and keeps the flag false when the device lacks the
         * effect; the noise suppressor and gain control setters below act the same here.
         */
        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            this.useHardwareAcousticEchoCanceler = use;
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            this.useHardwareNoiseSuppressor = use;
            return this;
        }

        public Builder setUseHardwareAutomaticGainControl(boolean use) {
            this.useHardwareAutomaticGainControl = use;
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }

    private static final int SAMPLE_RATE = 48000;
    private static final int CHANNELS = 1;
    private static final int CHUNK_MS = 100;

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /** The stand-in device has no built-in effects. */
    public static boolean isBuiltInAcousticEchoCancelerSupported() {
        return false;
    }

    public static boolean isBuiltInNoiseSuppressorSupported() {
        return false;
    }

    public static boolean isBuiltInAutomaticGainControlSupported() {
        return false;
    }

    /**
     * The module reads the builder itself, so setters called after createAudioDeviceModule still
     * change it, unlike WebRTC, which fixes the settings at creation.
     */
    private final Builder config;
    private boolean microphoneMute;
    private boolean speakerMute;
    private int microphoneVolume = 100;
    private ScheduledExecutorService recorder;
    private ScheduledFuture<?> recording;

    private JavaAudioDeviceModule(Builder config) {
        this.config = config;
    }

    public int getAudioSource() {
        return config.audioSource;
    }

    public boolean isAcousticEchoCancelerUsed() {
        return config.useHardwareAcousticEchoCanceler;
    }

    public boolean isNoiseSuppressorUsed() {
        return config.useHardwareNoiseSuppressor;
    }

    public boolean isAutomaticGainControlUsed() {
        return config.useHardwareAutomaticGainControl;
    }

    @Override
    public long getNativeAudioDeviceModulePointer() {
        // A made-up nonzero handle that stays the same after release, where WebRTC hands out a
        // native module pointer and frees it on release.
        return System.identityHashCode(this) | 1L;
    }

    /** Starts the microphone: silent chunks go to the samples callback until stopRecording. */
    public synchronized void startRecording() {
        if (recording != null) {
            return;
        }
        recorder = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "AudioRecordJavaThread");
            t.setDaemon(true);
            return t;
        });
        if (config.audioRecordStateCallback != null) {
            config.audioRecordStateCallback.onWebRtcAudioRecordStart();
        }
        recording = recorder.scheduleAtFixedRate(() -> {
            SamplesReadyCallback callback = config.samplesReadyCallback;
            if (callback != null) {
                // 48000 / 1000 * 100 * 1 channel * 2 bytes gives 9600 zero bytes per chunk,
                // whereas WebRTC hands over real microphone samples every 10 ms.
                byte[] pcm = new byte[SAMPLE_RATE / 1000 * CHUNK_MS * CHANNELS * 2];
                callback.onWebRtcAudioRecordSamplesReady(
                        new AudioSamples(AudioFormat.ENCODING_PCM_16BIT, CHANNELS, SAMPLE_RATE, pcm));
            }
        }, CHUNK_MS, CHUNK_MS, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopRecording() {
        if (recording == null) {
            return;
        }
        recording.cancel(false);
        recording = null;
        recorder.shutdown();
        recorder = null;
        if (config.audioRecordStateCallback != null) {
            config.audioRecordStateCallback.onWebRtcAudioRecordStop();
        }
    }

    public synchronized boolean isRecording() {
        return recording != null;
    }

    @Override
    public void release() {
        stopRecording();
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    public boolean isSpeakerMute() {
        return speakerMute;
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }

    public boolean isMicrophoneMute() {
        return microphoneMute;
    }

    @Override
    public int getMicrophoneVolume() {
        return microphoneVolume;
    }

    @Override
    public void setMicrophoneVolume(int volume) {
        microphoneVolume = volume;
    }
}
