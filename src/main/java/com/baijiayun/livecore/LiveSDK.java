package com.baijiayun.livecore;

import com.baijiayun.livecore.context.LPConstants;

/**
 * Entry of the live-class SDK: the host settings the core builds its server addresses from and
 * process-wide switches.
 */
public class LiveSDK {
    /** Hosts are "https://{prefix}.{infix}.{suffix}/" (see LiveRoomContextImpl.initHostUrls). */
    public static String customEnvironmentPrefix;
    public static String customEnvironmentInfix;
    public static String customEnvironmentSuffix;
    public static String customAPIPrefix = "www";

    /** Off, the hosts and the master server are reached over plain http:// and ws:// (a local server). */
    public static boolean customEnvironmentSecure = true;

    public static boolean checkTeacherUnique = true;
    public static boolean AUTO_PLAY_SHARING_SCREEN_AND_MEDIA = true;
    public static boolean IS_TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE = false;
    public static boolean ENABLE_AUTO_LOAD_AWARD_DRAWABLE = true;
    public static boolean isAudioBackOpen = true;

    private static LPConstants.LPDeployType deployType = LPConstants.LPDeployType.Product;

    public static LPConstants.LPDeployType getDeployType() {
        return deployType;
    }

    /** The stream the room's sound plays on (the legacy player's audio mode). */
    private static LPConstants.LPAudioOutput audioOutput = LPConstants.LPAudioOutput.VoiceCall;

    public static LPConstants.LPAudioOutput getAudioOutput() {
        return audioOutput;
    }

    public static String httpScheme() {
        return customEnvironmentSecure ? "https://" : "http://";
    }

    public static String wsScheme() {
        return customEnvironmentSecure ? "wss://" : "ws://";
    }

    /** Where the legacy live player sends the room's sound: its voice type is the audio stream it plays on. */
    public enum AudioOutput {
        Speaker(android.media.AudioManager.STREAM_MUSIC),
        Earpiece(android.media.AudioManager.STREAM_VOICE_CALL);

        private final int voiceType;

        AudioOutput(int voiceType) {
            this.voiceType = voiceType;
        }

        public int getVoiceType() {
            return voiceType;
        }
    }

    /** The sound output the live player is set to (LPAVManagerImpl); the speaker unless changed. */
    public static AudioOutput audioOutput = AudioOutput.Speaker;

    public static AudioOutput getAudioOutput() {
        return audioOutput;
    }
}
