/*
 * Holds static settings behind one class-wide lock. Every accessor is static synchronized, so
 * threads see consistent values. Setters only store values, with no effect until the engine reads
 * them. The exceptions are initLog and unInitLog, which push the logging choice into the Java and
 * native loggers and record it in logInitialized. Values changed after the engine has read them
 * are not reapplied here.
 */
package org.jaltavia.webrtc.sdk;

import com.baijiayun.JNILogging;
import com.baijiayun.Loggable;
import com.baijiayun.Logging;

import org.jaltavia.webrtc.sdk.audio.LocalAudioDataPipe;

/**
 * Process-wide settings read by VloudClient when it starts the engine: field trials, hardware
 * video, the local audio tap, logging and encoder options.
 */
public final class VloudSDKConfig {
    /**
     * Guarded by the class lock; it only grows, since nothing here clears it.
     */
    private static final StringBuilder fieldTrials = new StringBuilder();
    private static boolean videoHwAcceleration = true;
    private static LocalAudioDataPipe localAudioPipe;
    private static Loggable loggable;
    /**
     * Severity for the injected Loggable; loggingLevel applies only when no Loggable is set.
     */
    private static Logging.Severity loggableSeverity = Logging.Severity.LS_INFO;
    private static Logging.Severity loggingLevel = Logging.Severity.LS_INFO;
    private static String loggingStoragePath;
    private static int loggingFileNumber;
    private static Logging.Severity mirrorSeverity = Logging.Severity.LS_NONE;
    private static boolean logInitialized;
    /**
     * Starts at 0; the setter checks no range.
     */
    private static float opusEncodeRedundancy;
    private static VloudClient.VideoLowQualityType videoAdapter = VloudClient.VideoLowQualityType.DISABLED;

    private VloudSDKConfig() {
    }

    /** Field trials are "Name/Value/" pairs; each call appends. */
    public static synchronized void addFieldTrials(String trials) {
        // Null is ignored and no separator is added, so each piece must end with its own "/". For
        // example, "A/1/" then "B/2/" gives "A/1/B/2/".
        if (trials != null) {
            fieldTrials.append(trials);
        }
    }

    public static synchronized String getFieldTrials() {
        return fieldTrials.toString();
    }

    public static synchronized boolean getVideoHwAcceleration() {
        return videoHwAcceleration;
    }

    public static synchronized void setVideoHwAcceleration(boolean enabled) {
        videoHwAcceleration = enabled;
    }

    /** The one tap on the microphone's samples, made on first use. */
    public static synchronized LocalAudioDataPipe getLocalAudioPipe() {
        // Created lazily under the lock, so concurrent first calls still share one instance.
        if (localAudioPipe == null) {
            localAudioPipe = new LocalAudioDataPipe();
        }
        return localAudioPipe;
    }

    /** Applies the logging settings: the injected Loggable, else output at the logging level. */
    public static synchronized void initLog() {
        if (loggable != null) {
            // Both the Java and the native logger get the Loggable; the native side receives the
            // severity as its enum ordinal.
            Logging.injectLoggable(loggable, loggableSeverity);
            VloudClient.nativeInjectLoggable(new JNILogging(loggable), loggableSeverity.ordinal());
        } else {
            // Without a Loggable, output goes to debug output at loggingLevel, so set the level
            // before calling initLog.
            Logging.enableLogToDebugOutput(loggingLevel);
        }
        logInitialized = true;
    }

    public static synchronized void unInitLog() {
        if (loggable != null) {
            // Only an injected Loggable is removed. Debug output enabled by initLog is left on,
            // though the flag still drops to false.
            Logging.deleteInjectedLoggable();
            VloudClient.nativeDeleteLoggable();
        }
        logInitialized = false;
    }

    public static synchronized boolean isLogInitialized() {
        return logInitialized;
    }

    /**
     * Read at the next initLog, so a call after initLog leaves the old Loggable in place. Setting
     * null between initLog and unInitLog makes unInitLog skip the removal.
     */
    public static synchronized void setLoggable(Loggable l, Logging.Severity severity) {
        loggable = l;
        loggableSeverity = severity;
    }

    public static synchronized void setLoggingLevel(Logging.Severity severity) {
        loggingLevel = severity;
    }

    public static synchronized Logging.Severity getLoggingLevel() {
        return loggingLevel;
    }

    /**
     * Stores all three values in one locked step, so no reader sees a path from one call with a
     * count from another.
     */
    public static synchronized void setLoggingStoragePath(String path, int fileNumber, Logging.Severity mirror) {
        loggingStoragePath = path;
        loggingFileNumber = fileNumber;
        mirrorSeverity = mirror;
    }

    public static synchronized String getLoggingStoragePath() {
        return loggingStoragePath;
    }

    public static synchronized void setOpusEncodeRedundancy(float redundancy) {
        opusEncodeRedundancy = redundancy;
    }

    public static synchronized float getOpusEncodeRedundancy() {
        return opusEncodeRedundancy;
    }

    public static synchronized void setVideoAdapter(VloudClient.VideoLowQualityType type) {
        videoAdapter = type;
    }

    public static synchronized VloudClient.VideoLowQualityType getVideoAdapter() {
        return videoAdapter;
    }
}
