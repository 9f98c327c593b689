/*
 * Holds the process-wide setup of a native real-time media engine and acts as the factory and
 * registry for its room clients. initGlobals loads the native library, builds one Java audio
 * device module from the static audio flags, picks hardware or software video codec factories and
 * hands them all to nativeInit. uninitGlobals destroys every registered client and closes the
 * native side. create wraps the handles returned by nativeCreate in a VloudClientImp and records
 * it in a shared list that destroy and uninitGlobals drain. The audio flags, the
 * hardware-acceleration switch and the decoder limits are only read while initGlobals runs, so
 * they must be set before it, and the static mute and volume calls do nothing until it has built
 * the audio module.
 */
package org.jaltavia.webrtc.sdk;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;

import com.baijiayun.BuiltinAudioDecoderFactoryFactory;
import com.baijiayun.BuiltinAudioEncoderFactoryFactory;
import com.baijiayun.ContextUtils;
import com.baijiayun.DefaultVideoDecoderFactory;
import com.baijiayun.DefaultVideoEncoderFactory;
import com.baijiayun.EglBase;
import com.baijiayun.JNILogging;
import com.baijiayun.Loggable;
import com.baijiayun.Logging;
import com.baijiayun.NativeLibrary;
import com.baijiayun.SoftwareVideoDecoderFactory;
import com.baijiayun.SoftwareVideoEncoderFactory;
import com.baijiayun.VideoDecoderFactory;
import com.baijiayun.VideoEncoderFactory;
import com.baijiayun.audio.AudioDeviceModule;
import com.baijiayun.audio.JavaAudioDeviceModule;
import com.baijiayun.utils.LogUtil;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jaltavia.webrtc.sdk.audio.AudioErrorHandler;
import org.jaltavia.webrtc.sdk.audio.AudioStateHandler;
import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.RoomState;
import org.jaltavia.webrtc.sdk.bean.UpdateUserInfo;
import org.jaltavia.webrtc.sdk.bean.VloudConnectConfig;
import org.jaltavia.webrtc.sdk.bean.VloudPresence;

import com.baijiayun.EglBaseFactory;

/**
 * Static members manage the engine state shared by all clients, while the abstract instance
 * methods are the per-client API; the only instances handed out are the VloudClientImp objects
 * built by create.
 */
public abstract class VloudClient {
    private static final String TAG = "VloudClient";
    /**
     * Set only after nativeInit completes in initGlobals and cleared by uninitGlobals; it keeps a
     * second initGlobals from rebuilding the audio module and codec factories.
     */
    private static boolean initialized = false;
    /**
     * Registry of live clients, changed only inside the synchronized static methods create,
     * destroy and uninitGlobals, so every change to the list happens under the class lock.
     */
    private static List<VloudClient> clients = new LinkedList<>();
    private static EglBase rootEglBase;
    private static VloudBeautyManager beautyManager;
    /**
     * Built by createADM during initGlobals; until then it stays null, so the static microphone
     * and speaker calls do nothing and getMicrophoneVolume returns 0.
     */
    private static AudioDeviceModule audioDeviceModule;
    /**
     * These two handler objects are wired into the audio device module when it is built, so the
     * record and track callback setters below can change callbacks on them before or after
     * initGlobals.
     */
    private static AudioErrorHandler audioErrorHandler = new AudioErrorHandler();
    private static AudioStateHandler audioStateHandler = new AudioStateHandler();
    /**
     * Maps a codec name to a hardware decoder instance cap; entries are copied into the default
     * decoder factory only when initGlobals runs with hardware acceleration on, so later additions
     * don't reach an engine that is already initialized.
     */
    private static ConcurrentHashMap<String, Integer> videoDecoderMaxInstanceLimitInfo = new ConcurrentHashMap<>();
    /**
     * Hardware echo cancel, noise suppression and gain control flags, read by createADM; by
     * default echo cancel is off and the other two are on.
     */
    private static boolean mAEC = false;
    private static boolean mNS = true;
    private static boolean mAGC = true;
    private static boolean mToggleAudioSource = false;
    /**
     * Device models matched exactly against Build.MODEL; on a match initGlobals switches capture
     * to the plain MIC source instead of VOICE_COMMUNICATION.
     */
    private static List<String> AUDIO_SOURCE_EXCEPTION_MODELS = new ArrayList<>(Arrays.asList(
            new String[] {"SM-G9500", "SM-G9810", "SM-T720"}));

    public static void addFieldTrails(String fieldTrials) {
        VloudSDKConfig.addFieldTrials(fieldTrials);
    }

    /**
     * Add the limit to the maximum number of instances supported by the system for a video decoder.
     * @param videoCodecName video decoder name
     * @param maxInstances maximum number of instances
     */
    public static void addVideoDecoderLimitInfo(String videoCodecName, int maxInstances) {
        if (videoDecoderMaxInstanceLimitInfo != null) {
            videoDecoderMaxInstanceLimitInfo.put(videoCodecName, maxInstances);
        }
    }

    @NonNull
    public static synchronized VloudClient create(String serverUrl,
                                                  @NonNull VloudClientObserver observer) {
        NativeObserverHold nativeObserverHold = nativeCreate(serverUrl, observer);
        // nativeCreate returns the observer handles followed by the native client handle as the
        // final element; with four entries, indices 0 to 2 are copied here as observers and index
        // 3 becomes nativeClient.
        Long[] handleNativeObservers = new Long[nativeObserverHold.nativeObservers.length - 1];
        long nativeClient = nativeObserverHold.nativeObservers[handleNativeObservers.length];
        System.arraycopy(nativeObserverHold.nativeObservers, 0, handleNativeObservers, 0,
                handleNativeObservers.length);
        // From here on the holder keeps only the observer handles, not the client handle.
        nativeObserverHold.nativeObservers = handleNativeObservers;
        // The caller's observer is wrapped in DefaultVloudClientObserver for the Java client,
        // while nativeCreate was given the unwrapped one.
        VloudClient client = new VloudClientImp(nativeClient, nativeObserverHold,
                new DefaultVloudClientObserver(observer));
        clients.add(client);
        LogUtil.i(TAG, "Create new VloudClient, native object:" + nativeClient
                + ", current VloudClient count:" + clients.size());
        return client;
    }

    /**
     * Captures the current values of mToggleAudioSource and the three hardware audio flags, so
     * changing those flags afterward has no effect on the module built here.
     */
    private static AudioDeviceModule createADM() {
       return JavaAudioDeviceModule.builder(ContextUtils.getApplicationContext())
                .setAudioSource(mToggleAudioSource ? MediaRecorder.AudioSource.MIC
                        : MediaRecorder.AudioSource.VOICE_COMMUNICATION)
                .setSamplesReadyCallback(VloudSDKConfig.getLocalAudioPipe())
                .setAudioRecordErrorCallback(audioErrorHandler)
                .setAudioTrackErrorCallback(audioErrorHandler)
                .setAudioTrackStateCallback(audioStateHandler)
                .setAudioRecordStateCallback(audioStateHandler)
                .setUseHardwareAcousticEchoCanceler(mAEC)
                .setUseHardwareNoiseSuppressor(mNS)
                .setUseHardwareAutomaticGainControl(mAGC)
                .createAudioDeviceModule();
    }

    public static synchronized void destroy(VloudClient client) {
        // Only clients still in the registry are torn down, so a second destroy on the same
        // client, or a call with one not created here, does nothing; native destruction runs
        // before the client's dispose.
        if (clients.remove(client)) {
            nativeDestroy(client);
            client.dispose();
        }
    }

    public static int getMicrophoneVolume() {
        return (audioDeviceModule != null) ? audioDeviceModule.getMicrophoneVolume() : 0;
    }

    public static synchronized EglBase getRootEglBase() {
        if (rootEglBase == null) {
            int[] configAttributes = EglBase.CONFIG_PLAIN;
            RuntimeException throwable = null;
            EglBase eglBase = null;
            try {
                // EGL 1.4 is tried first; the generic factory below is used only when this attempt
                // throws and leaves eglBase null.
                eglBase = EglBaseFactory.createEglBase14(configAttributes);
            } catch (RuntimeException e) {
                throwable = e;
            }

            if (eglBase == null) {
                try {
                    eglBase = EglBaseFactory.createEglBase(configAttributes);
                    // A successful fallback clears the earlier failure so the result can be cached
                    // below.
                    throwable = null;
                } catch (RuntimeException e) {
                    throwable = e;
                }
            }

            // The result is cached only when the last attempt did not throw. Otherwise this returns null, and
            // the next call tries again.
            if (throwable != null) {
                LogUtil.e(TAG, "Failed to create EglBase", throwable);
            } else {
                rootEglBase = eglBase;
            }
        }

        return rootEglBase;
    }

    public static synchronized VloudBeautyManager getVloudBeautyManager() {
        if (beautyManager == null) {
            beautyManager = new VloudBeautyManager();
        }
        return beautyManager;
    }

    /**
     * Loads the native library and starts logging, but unlike initGlobals builds no audio module
     * or codec factories and leaves initialized unchanged.
     */
    public static synchronized void initClient(Context context) {
        if (context == null) {
            return;
        }
        initializeGlobal(context);
        VloudSDKConfig.initLog();
    }

    /**
     * This function configures the global settings of the client
     * @param context context
     */
    public static synchronized void initGlobals(Context context) {
        if (context == null) {
            return;
        }

        // Stops when the native library could not be loaded, leaving initialized false so a later
        // call can retry.
        if (!initializeGlobal(context)) {
            return;
        }

        String fieldTrials = VloudSDKConfig.getFieldTrials();
        //print current running environment
        LogUtil.i(TAG, "initGlobals(" + initialized
                + "), use hardware accelerate: " + VloudSDKConfig.getVideoHwAcceleration()
                + ", hw aec: " + JavaAudioDeviceModule.isBuiltInAcousticEchoCancelerSupported()
                + ", hw ns: " + JavaAudioDeviceModule.isBuiltInNoiseSuppressorSupported()
                + ", field trials: " + fieldTrials
                + ", version: 1.14.3012");

        if (!initialized) { // avoid re-initialization
            // A model match turns on the MIC source before the audio module is built; calling
            // setToggleAudioSource(true) beforehand has the same effect.
            if (AUDIO_SOURCE_EXCEPTION_MODELS.contains(Build.MODEL)) {
                mToggleAudioSource = true;
            }
            audioDeviceModule = createADM();
            VideoEncoderFactory videoEncoderFactory;
            VideoDecoderFactory videoDecoderFactory;

            if (VloudSDKConfig.getVideoHwAcceleration()) {
                // use harwdware encode and decode
                EglBase eglBase = getRootEglBase();
                // When EGL setup failed and getRootEglBase returned null, the codec factories
                // receive a null context.
                EglBase.Context eglContext = (eglBase != null) ? eglBase.getEglBaseContext()
                        : null;
                videoEncoderFactory =
                        new DefaultVideoEncoderFactory(eglContext, true, true);


                DefaultVideoDecoderFactory defaultVideoDecoderFactory= new DefaultVideoDecoderFactory(eglContext);
                videoDecoderFactory = defaultVideoDecoderFactory;
                //Set the hardware decoder instance limits
                for(Map.Entry<String, Integer> stringIntegerEntry: videoDecoderMaxInstanceLimitInfo.entrySet()) {
                    defaultVideoDecoderFactory.setMaxHardwareDecoderLimit(stringIntegerEntry.getKey(),stringIntegerEntry.getValue());
                }

            } else {
                // software enc and decode
                videoEncoderFactory = new SoftwareVideoEncoderFactory();
                videoDecoderFactory = new SoftwareVideoDecoderFactory();
            }

            // Field trials are handed to the native side before nativeInit, so the engine starts
            // with them in place.
            nativeInitializeFieldTrials(fieldTrials);
            // The audio encoder and decoder factories are passed as native pointers and the video
            // factories as Java objects; the remaining five handles are all passed as 0.
            nativeInit(audioDeviceModule.getNativeAudioDeviceModulePointer(),
                    new BuiltinAudioEncoderFactoryFactory().createNativeAudioEncoderFactory(),
                    new BuiltinAudioDecoderFactoryFactory().createNativeAudioDecoderFactory(),
                    videoEncoderFactory, videoDecoderFactory, 0, 0,
                    0,0, 0);

            VloudSDKConfig.initLog();
            // Set last, so an exception thrown earlier in this block leaves the engine marked
            // uninitialized and a later initGlobals runs the whole block again.
            initialized = true;
        }
    }

    private static boolean initializeGlobal(Context context) {
        // Loading is attempted only while the library is not yet loaded; ContextUtils receives the
        // context before the library and the Android globals are initialized, and createADM later
        // reads the application context back from it.
        if (!NativeLibrary.isLoaded()) {
            ContextUtils.initialize(context);

            NativeLibrary.initialize(new NativeLibrary.DefaultLoader(),
                    "vloud_so");
            nativeInitializeAndroidGlobals();
        }
        // Reports whether the library is loaded, which is also true when an earlier call already
        // loaded it.
        return NativeLibrary.isLoaded();
    }

    public static synchronized void prcessDebugFunction(String function) {
        // Matching ignores case and any other name is ignored; since equalsIgnoreCase is called on
        // the argument, a null name throws NullPointerException.
        if (function.equalsIgnoreCase("startDumpLocalAudioData")) {
            VloudSDKConfig.getLocalAudioPipe().startDumpRawAudioData();
        }

        if (function.equalsIgnoreCase("stopDumpLocalAudioData")) {
            VloudSDKConfig.getLocalAudioPipe().stopDumpRawAudioData();
        }
    }

    public static void setAcousticEchoCanceler(boolean enabled) {
        // Like the other audio flag setters here, this only matters when createADM runs during the
        // next initGlobals.
        mAEC = enabled;
    }


    public static void setAutomaticGainControl(boolean enabled) {
        mAGC = enabled;
    }

    public static void setLoggable(Loggable loggable, Logging.Severity severity) {
        VloudSDKConfig.setLoggable(loggable, severity);
    }

    /**
     * set the log level
     * @param loggingSeverity the log level
     */
    public static void setLoggingLevel(Logging.Severity loggingSeverity) {
        VloudSDKConfig.setLoggingLevel(loggingSeverity);
    }

    /**
     *
     * @param path  specify the log path.
     * @param fileNumber the number of log files that need to be kept.
     *  @param mirrorServerity  the level of mirror log.
     */
    public static void setLoggingStoragePath(String path, int fileNumber, Logging.Severity mirrorServerity) {
        VloudSDKConfig.setLoggingStoragePath(path, fileNumber, mirrorServerity);
    }

    /**
     * Mute and volume calls go straight to the current audio module and are dropped without effect
     * before initGlobals has built one.
     */
    public static void setMicrophoneMute(boolean mute) {
        if (audioDeviceModule != null) {
            audioDeviceModule.setMicrophoneMute(mute);
        }
    }

    public static void setMicrophoneVolume(int volume) {
        if (audioDeviceModule != null) {
            audioDeviceModule.setMicrophoneVolume(volume);
        }
    }

    public static void setNoiseSuppressor(boolean enabled) {
        mNS = enabled;
    }

    public static void setOpusEncodeRedundancy(float redundancy) {
        VloudSDKConfig.setOpusEncodeRedundancy(redundancy);
    }

    public static void setRecordErrorCallback(JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback) {
        // Stored on the shared error handler that createADM wires into the audio module, so it can
        // be set at any time.
        audioErrorHandler.setRecordErrorCallback(audioRecordErrorCallback);
    }

    /**
     * Audio recording status listening
     */
    public static void setRecordStateCallback(JavaAudioDeviceModule.AudioRecordStateCallback audioRecordStateCallback) {
        audioStateHandler.setAudioRecordStateCallback(audioRecordStateCallback);
    }

    public static void setSpeakerMute(boolean mute) {
        if (audioDeviceModule != null) {
            audioDeviceModule.setSpeakerMute(mute);
        }
    }

    /**
     * Special handling for some machine models
     */
    public static void setToggleAudioSource(boolean enabled) {
        // Must be called before initGlobals to change the capture source, since createADM reads
        // the flag only once.
        mToggleAudioSource = enabled;
    }

    public static void setTrackErrorCallback(JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback) {
        audioErrorHandler.setTrackErrorCallback(audioTrackErrorCallback);
    }

    public static void setTrackStateCallback(JavaAudioDeviceModule.AudioTrackStateCallback audioTrackStateCallback) {
        audioStateHandler.setAudioTrackStateCallback(audioTrackStateCallback);
    }

    public static void setVideoAdapter(VideoLowQualityType videoLowQualityType) {
        VloudSDKConfig.setVideoAdapter(videoLowQualityType);
    }

    /**
     * Read only when initGlobals chooses between the hardware and software codec factories.
     */
    public static void setVideoHwAcceleration(boolean enabled) {
        VloudSDKConfig.setVideoHwAcceleration(enabled);
    }

    public static synchronized void uninitGlobals() {
        if (initialized) {
            LogUtil.i(TAG, "uninitGlobals, current clients count: " + clients.size());
            // destroy removes each client from the list, so repeatedly taking the head drains it;
            // the class lock is reentrant, so calling the synchronized destroy here doesn't block.
            while (!clients.isEmpty()) {
                VloudClient client = clients.get(0);
                destroy(client);
            }

            VloudSDKConfig.unInitLog();

            LogUtil.i(TAG, "close native");
            // Runs after all clients are destroyed and logging is stopped; clearing initialized
            // lets a later initGlobals rebuild the audio module and codec factories.
            nativeClose();
            initialized = false;
        }
    }

    //---native functions---
    private static native void nativeClose();

    /**
     * Returns a holder whose array ends with the native client handle, which create splits off
     * from the observer handles.
     */
    private static native NativeObserverHold nativeCreate(String url,
            VloudClientObserver observer);

    public static native void nativeDeleteLoggable();

    /**
     * Called by destroy before the client's dispose.
     */
    private static native void nativeDestroy(VloudClient client);

    private static native void nativeInit(long nativeAudioModule,
            long audioEncoderFactory, long audioDecoderFactory,
            VideoEncoderFactory videoEncoderFactory,
            VideoDecoderFactory videoDecoderFactory,
            long androidNetworkMonitor, long signalingContext,
            long iceContext, long rtcConfig, long audioProcessBuilder);

    private static native void nativeInitializeAndroidGlobals();

    private static native void nativeInitializeFieldTrials(String fieldTrials);

    public static native void nativeInjectLoggable(JNILogging jniLogging, int severity);

    /**
     * Add additional media devices
     */
    public abstract void AddDevice(VloudDevice addDevice);

    /**
     * Create a presence
     * @param isPrivate     Whether it is private
     * @param key          Custom parameter
     */
    public abstract void CreatePresence(boolean isPrivate, String key);

    public abstract void EnableVoiceEarMonitor(boolean enable);

    public abstract long GetMusicCurrentPosInMS(int musicID);

    public abstract long GetMusicDurationInMS(String filePath);

    public abstract void GetPresenceInfo(@NonNull VloudPresence presence);

    public abstract void GetPresencePubs(@NonNull VloudPresence presence, long oldPubsSeq, long newPubsSeq);

    public abstract void PausePlayMusic(int musicId);

    public abstract void PubPresence(@NonNull VloudPresence presence, String data);

    public abstract void ReleasePresence(@NonNull VloudPresence presence);

    public abstract void RequestPresence(@NonNull VloudPresence presence);

    public abstract void ResumePlayMusic(int musicId);

    public abstract void SeekMusicToPosInMS(int musicID, int pts);

    public abstract void SetAllMusicVolume(int volume);

    public abstract void SetMusicObserver(int musicId, VloudMusicObserver musicObserver);

    public abstract void SetMusicPitch(int musicID, float pitch);

    public abstract void SetMusicPlayoutVolume(int musicId, int volume);

    public abstract void SetMusicPublishVolume(int musicId, int volume);

    public abstract void SetMusicSpeedRate(int musicId, float speedRate);

    public abstract void SetVoiceEarMonitorVolume(int volume);

    public abstract boolean StartPlayMusic(VloudMusicParam musicParam);

    public abstract void StopPlayMusic(int musicId);

    public abstract void UpdatePresence(@NonNull VloudPresence presence, Boolean isPrivate, String key, String data);

    public abstract void addStream(@NonNull VloudStream stream);

    public abstract void appToggleBackground(boolean up2Background);

    public abstract void changeMaster(String master);

    public abstract void dataChannelSendMessage(String msg);

    /**
     * Called by destroy after nativeDestroy, once the client has been removed from the registry.
     */
    public abstract void dispose();

    public abstract void evictUser(String userId);

    public abstract void getMessageList(int type, int limit);

    public abstract VloudUser getUser(String userId);

    public abstract void getUserList(int offset, int limit);

    public abstract void joinRoom(JoinConfig config, String token);

    public abstract void leaveRoom();

    /**
     * Reconnect the room
     */
    public abstract void reConnect(String joinUrl, int method);

    public abstract void refreshToken(String token);

    public abstract void releaseRoom();

    public abstract void removeStream(@NonNull VloudStream stream);

    /**
     * send a room message
     */
    public abstract void sendCustomMessage(String msg, String targetId);

    public abstract void sendMessage(int type, String text, String targetId);

    /**
     * Set the comments of this client
     */
    public abstract void setComments(String comments);

    /**
     * Register an observer for this SDK.
     *
     * @param observer instance of VloudClientObserver.
     */
    public abstract void setObserver(@NonNull VloudClientObserver observer);

    /**
     * Change reconnect config
     */
    public abstract void setReconnectConfig(VloudConnectConfig config);

    /**
     *  Set the system volume type
     */
    public abstract void setSystemVolumeType(@NonNull int audioStreamType);

    public abstract void statisticsStatus(boolean enableRTCStats, int type, int intervalMs);

    /**
     * Modify room settings.
     */
    public abstract void updateRoom(RoomState roomConfig);

    /**
     * Update user information
     * @param userId    userId
     * @param userInfo  user info
     */
    public abstract void updateUser(String userId, UpdateUserInfo userInfo);

    /**
     * Passed through setVideoAdapter to VloudSDKConfig.
     */
    public enum VideoLowQualityType {
        DISABLED,//All disabled
        FRAMERATE,//Lower framerate
        RESOLUTION,//small resolution
        BALANCED//Balanced mode
    }
}
