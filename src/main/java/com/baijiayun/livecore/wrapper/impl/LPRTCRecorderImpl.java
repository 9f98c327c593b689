/*
 * Tracks whether audio and video are attached, whether the stream is published, and whether the
 * engine has joined and the room has logged in. Two outputs depend on that state: engine.publish
 * runs only with an engine that has joined, and media_publish is sent only after room login.
 * publish may come before either one; onJoinRoomResult and onRoomLoginSuccess send whatever is
 * still pending. Attaching or detaching flips a flag, mutes or unmutes the engine, updates
 * cameraOn or micOn, and, while publishing, tells the room. A teacher's remote media control
 * subscribes in the constructor, goes through the same attach and detach methods, and is disposed
 * by release.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.view.View;

import com.baijia.baijiashilian.liveplayer.LivePlayerInfo;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMediaResolutionModel;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.wrapper.LPRecorder;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * The local camera and microphone over the WebRTC engine (LPAVManagerImpl makes it with the
 * engine): attaching turns the engine's local audio/video on, publishing sends the stream and tells
 * the room (media_publish) what it carries. The engine's results come back through the on* hooks
 * LPAVManagerImpl calls.
 */
public class LPRTCRecorderImpl implements LPRecorder, com.baijiayun.livecore.viewmodels.debug.IDebugLink {
    /** Times (ms) of the last publish asked for and of its result; reset when a room is left. */
    public static long publishRequestTime;
    public static long publishResultTime;

    /**
     * May be null (LPRecorderImpl passes null). Every engine call checks it first and is skipped
     * while it is null.
     */
    private BJYRtcEngine engine;
    private final LPSDKContext sdkContext;
    private final LPKVOSubject<LPConstants.VolumeLevel> volumeLevel = new LPKVOSubject<>(LPConstants.VolumeLevel.NONE);
    private final LPKVOSubject<BJYRtcEventObserver.LocalStreamStats> localStreamStats = new LPKVOSubject<>();
    private final LPKVOSubject<LPVideoScreenshot> screenshot = new LPKVOSubject<>();
    private final LPKVOSubject<Boolean> cameraOn = new LPKVOSubject<>(false);
    private final LPKVOSubject<Boolean> micOn = new LPKVOSubject<>(false);
    private final LPKVOSubject<Boolean> beautyFilterOn = new LPKVOSubject<>(false);
    private final LPKVOSubject<LPConstants.LPResolutionType> videoDefinition = new LPKVOSubject<>(LPConstants.LPResolutionType.LOW);
    private final LPKVOSubject<LPConstants.LPLinkType> linkType = new LPKVOSubject<>(LPConstants.LPLinkType.UDP);
    private final BehaviorSubject<LPConstants.LPScreenShareState> screenShareState = BehaviorSubject.createDefault(LPConstants.LPScreenShareState.STOP);
    private final PublishSubject<LPResRoomMediaControlModel> mediaControl = PublishSubject.create();
    private final PublishSubject<byte[]> audioData = PublishSubject.create();
    /**
     * Merged from each onStreamInfo call and never cleared. getStreamName reads the stream_name
     * key.
     */
    private final Map<String, String> streamInfo = new HashMap<>();
    private final Disposable mediaControlSubscription;
    private LPCameraView cameraView;
    /**
     * Caps setCaptureVideoDefinition, compared by picture height.
     */
    private LPConstants.LPResolutionType maxVideoDefinition = LPConstants.LPResolutionType._1080;
    private BJYRtcCommon.VideoMirrorMode encodeMirrorMode = BJYRtcCommon.VideoMirrorMode.VIDEO_MIRROR_MODE_AUTO;
    private BJYRtcCommon.VideoMirrorMode localMirrorMode = BJYRtcCommon.VideoMirrorMode.VIDEO_MIRROR_MODE_AUTO;
    private boolean videoAttached;
    private boolean audioAttached;
    /**
     * True from publish until stopPublishing or leaveRoom. While it is false, media_publish
     * reports audio and video off, whatever is attached.
     */
    private boolean publishing;
    /**
     * Set only by a successful onJoinRoomResult. Cleared by a failed join, leaveRoom or a null
     * engine. publishToEngine waits on it.
     */
    private boolean joined;
    /**
     * Only onRoomLoginSuccess sets it; sendMediaPublish sends nothing until then.
     */
    private boolean roomLoggedIn;
    private boolean musicModeOn;
    private boolean frontCamera = true;
    private boolean dualStreamMode;
    private float beautyLevel;
    private float whitenessLevel;
    /**
     * The engine's publish id, set on onPublishServerReceived and cleared by any unpublish result.
     */
    private String publishSession;

    public LPRTCRecorderImpl(BJYRtcEngine engine, LPSDKContext sdkContext) {
        this.engine = engine;
        this.sdkContext = sdkContext;
        // A teacher's remote control of this user's camera and microphone is applied here, then
        // handed on.
        mediaControlSubscription = sdkContext.getRoomServer().getObservableOfMediaRemoteControl()
                .filter(model -> model.user != null && sdkContext.getCurrentUser().userId.equals(model.user.userId))
                .subscribe(this::applyMediaControl);
    }

    private void applyMediaControl(LPResRoomMediaControlModel model) {
        // Audio is applied before video. Each attach or detach does nothing when the state already
        // matches, so a repeated control model neither re-mutes nor republishes.
        if (model.audioOn) {
            attachAudio();
        } else {
            detachAudio();
        }
        if (model.videoOn) {
            attachVideo();
        } else {
            detachVideo();
        }
        // Subscribers get the model only after it has been applied, so they already see the new
        // attach state.
        mediaControl.onNext(model);
    }

    public LPKVOSubject<LPConstants.VolumeLevel> getVolumeLevelParameter() {
        return volumeLevel;
    }

    public LPKVOSubject<BJYRtcEventObserver.LocalStreamStats> getLocalStreamStatsParameter() {
        return localStreamStats;
    }

    public LPKVOSubject<LPVideoScreenshot> getScreenshotParameter() {
        return screenshot;
    }

    /** Tells the room what this user's stream carries now. */
    private void sendMediaPublish() {
        // A publish before login is not lost: onRoomLoginSuccess sends it again if publishing is
        // still on.
        if (!roomLoggedIn) {
            return;
        }
        LPMediaModel media = new LPMediaModel();
        media.user = sdkContext.getCurrentUser();
        media.mediaId = sdkContext.getCurrentUser().userId;
        // Audio and video count as on only while publishing, so after stopPublishing the room
        // hears both are off while the attach flags stay as they were.
        media.audioOn = publishing && audioAttached;
        media.videoOn = publishing && videoAttached;
        media.isScreenShare = isScreenSharing() ? 1 : 0;
        media.hasLowStream = dualStreamMode ? 1 : 0;
        // Taken from the current definition; _720, for example, is sent as 1280 by 720.
        LPMediaResolutionModel resolution = getResolution();
        media.width = resolution.width;
        media.height = resolution.height;
        sdkContext.getRoomServer().requestMediaPublish(media);
    }

    private void publishToEngine() {
        // Skipped without an engine or before the join succeeds; onJoinRoomResult repeats it once
        // joined. The request time is recorded only when the call is actually made.
        if (engine != null && joined) {
            publishRequestTime = System.currentTimeMillis();
            // Carries the current attach flags, which is why an attach while publishing calls it
            // again.
            engine.publish(audioAttached, videoAttached);
        }
    }

    public void onRoomLoginSuccess() {
        roomLoggedIn = true;
        if (publishing) {
            sendMediaPublish();
        }
    }

    public void onJoinRoomResult(int code) {
        // Only code 0 counts as joined; any other code holds back engine publishes.
        joined = code == 0;
        if (joined && publishing) {
            publishToEngine();
        }
    }

    public void onPublishResult(int code, String userId) {
        publishResultTime = System.currentTimeMillis();
        // Only the time is recorded and a failure logged; publishing stays on, so later attaches
        // still try to publish.
        if (code != 0) {
            AliYunLogHelper.getInstance().addErrorLog("publish failed, code " + code);
        }
    }

    public void onUnpublishResult(int code, String userId) {
        publishSession = null;
    }

    public void onPublishServerReceived(String publishId) {
        publishSession = publishId;
    }

    public void onStreamInfo(HashMap<String, String> info) {
        streamInfo.putAll(info);
    }

    /** The camera could not be opened (20004): video is detached and the room told. */
    public void onOccurError(BJYRtcErrors error) {
        // Any error reported here detaches an attached camera, which also updates cameraOn and,
        // while logged in, the room.
        if (videoAttached) {
            detachVideo();
        }
    }

    /** The engine lost the local stream: it is published again if it was. */
    public void handleRtcError() {
        if (publishing) {
            publishToEngine();
        }
    }

    public void onScreenCaptureStarted() {
        screenShareState.onNext(LPConstants.LPScreenShareState.START);
        sendMediaPublish();
    }

    public void onScreenCapturePaused() {
    }

    public void onScreenCaptureResumed() {
    }

    public void onScreenCaptureStoped(int code) {
        // Code 0 ends as STOP and any other code as ERROR. Either way isScreenSharing turns false,
        // so the room is told isScreenShare 0.
        screenShareState.onNext(code == 0 ? LPConstants.LPScreenShareState.STOP : LPConstants.LPScreenShareState.ERROR);
        sendMediaPublish();
    }

    @Override
    public Flowable<LPVideoScreenshot> getObservableOfVideoScreenshot() {
        return screenshot.newObservableOfParameterChanged();
    }

    @Override
    public Observable<byte[]> getObservableOfAudioData() {
        return audioData;
    }

    @Override
    public int getStreamId() {
        return 0;
    }

    @Override
    public String getPublishSession() {
        return publishSession;
    }

    @Override
    public String getStreamName() {
        return streamInfo.get("stream_name");
    }

    @Override
    public boolean isScreenSharing() {
        // Only START counts; ERROR is reported as not sharing.
        return screenShareState.getValue() == LPConstants.LPScreenShareState.START;
    }

    /** The engine has no screen capture: the share fails. */
    @Override
    public boolean startScreenCapture(View decorView) {
        screenShareState.onNext(LPConstants.LPScreenShareState.ERROR);
        return false;
    }

    @Override
    public void stopScreenCapture() {
        // Stops only an active share, through the same path as an engine stop with code 0.
        if (isScreenSharing()) {
            onScreenCaptureStoped(0);
        }
    }

    @Override
    public void pauseScreenCapture() {
    }

    @Override
    public void resumeScreenCapture() {
    }

    @Override
    public Observable<LPConstants.LPScreenShareState> getObservableOfScreenShareState() {
        return screenShareState;
    }

    @Override
    public void attachAVideo() {
        // Audio goes first. While publishing, each attach republishes to the engine and to the
        // room with the flags it has at that point.
        attachAudio();
        attachVideo();
    }

    @Override
    public boolean isVideoAttached() {
        return videoAttached;
    }

    @Override
    public void detachAVideo() {
        detachAudio();
        detachVideo();
    }

    @Override
    public void invalidVideo() {
        detachVideo();
    }

    @Override
    public void attachAudio() {
        // Repeated calls are no-ops, so the engine, micOn and the room see each change once.
        if (audioAttached) {
            return;
        }
        audioAttached = true;
        if (engine != null) {
            engine.muteLocalAudio(false);
        }
        micOn.setParameter(true);
        // The engine is published again with audio on, then the room is told.
        if (publishing) {
            publishToEngine();
            sendMediaPublish();
        }
    }

    @Override
    public boolean isAudioAttached() {
        return audioAttached;
    }

    @Override
    public void detachAudio() {
        if (!audioAttached) {
            return;
        }
        audioAttached = false;
        if (engine != null) {
            // Detaching only mutes; unlike attaching, it does not republish to the engine. The
            // room is still told, subject to the login check.
            engine.muteLocalAudio(true);
        }
        micOn.setParameter(false);
        sendMediaPublish();
    }

    @Override
    public void setAudioPcmEnable(boolean enable) {
    }

    @Override
    public void changeMusicModeOn(boolean isOn) {
        musicModeOn = isOn;
    }

    @Override
    public boolean isMusicModeOn() {
        return musicModeOn;
    }

    @Override
    public void attachVideo() {
        if (videoAttached) {
            return;
        }
        videoAttached = true;
        if (engine != null) {
            // The preview starts before the video is unmuted.
            engine.startPreview(null);
            engine.muteLocalVideo(false);
        }
        cameraOn.setParameter(true);
        if (publishing) {
            publishToEngine();
            sendMediaPublish();
        }
    }

    @Override
    public void detachVideo() {
        if (!videoAttached) {
            return;
        }
        videoAttached = false;
        if (engine != null) {
            // Video is muted before the preview stops, the reverse of the attach order.
            engine.muteLocalVideo(true);
            engine.stopPreview();
        }
        cameraOn.setParameter(false);
        sendMediaPublish();
    }

    /** true: the front camera. */
    @Override
    public boolean getCameraOrientation() {
        return frontCamera;
    }

    @Override
    public float getWhitenessLevel() {
        return whitenessLevel;
    }

    @Override
    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    @Override
    public float getBeautyLevel() {
        return beautyLevel;
    }

    @Override
    public void setWhitenessLevel(float level) {
        whitenessLevel = level;
    }

    @Override
    public void openBeautyFilter() {
        beautyFilterOn.setParameter(true);
    }

    @Override
    public void closeBeautyFilter() {
        beautyFilterOn.setParameter(false);
    }

    @Override
    public Flowable<Boolean> getObservableOfBeautyFilterChange() {
        return beautyFilterOn.newObservableOfParameterChanged();
    }

    @Override
    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    @Override
    public void setPreview(LPCameraView cameraView) {
        this.cameraView = cameraView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T getPreview() {
        return (T) cameraView;
    }

    @Override
    public void setPreview(boolean set, LPCameraView cameraView) {
        // Passing false clears the view, whatever view is given.
        this.cameraView = set ? cameraView : null;
    }

    @Override
    public LPConstants.LPResolutionType getMaxVideoDefinition() {
        return maxVideoDefinition;
    }

    @Override
    public void setMaxVideoDefinition(LPConstants.LPResolutionType maxVideoDefinition) {
        this.maxVideoDefinition = maxVideoDefinition;
    }

    @Override
    public void setWebrtcEngine(BJYRtcEngine engine) {
        this.engine = engine;
        if (engine == null) {
            // Dropping the engine also clears joined, so a new engine must report a successful
            // join before publishes reach it.
            joined = false;
        }
    }

    private static LPMediaResolutionModel resolutionOf(LPConstants.LPResolutionType type) {
        switch (type) {
            case HIGH:
                return new LPMediaResolutionModel(640, 480);
            case _720:
                return new LPMediaResolutionModel(1280, 720);
            case _1080:
                return new LPMediaResolutionModel(1920, 1080);
            case _360:
                return new LPMediaResolutionModel(640, 360);
            // Covers LOW and any type without its own case, as 320 by 240.
            default:
                return new LPMediaResolutionModel(320, 240);
        }
    }

    @Override
    public LPMediaResolutionModel getResolution() {
        return resolutionOf(videoDefinition.getParameter());
    }

    @Override
    public LPCameraView getCameraView() {
        return cameraView;
    }

    @Override
    public LPConstants.LPResolutionType getVideoDefinition() {
        return videoDefinition.getParameter();
    }

    /** A definition above the maximum is refused with an error; otherwise it is taken, and null returned. */
    @Override
    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType definition) {
        // Only heights are compared. With a maximum of _720 (720), _1080 (1080) is refused, while
        // HIGH (480) and _360 (360) are taken.
        if (resolutionOf(definition).height > resolutionOf(maxVideoDefinition).height) {
            return new LPError(-1, "definition above the maximum " + maxVideoDefinition);
        }
        videoDefinition.setParameter(definition);
        // While publishing, the room gets the new width and height at once.
        if (publishing) {
            sendMediaPublish();
        }
        return null;
    }

    @Override
    public Flowable<LPConstants.LPResolutionType> getObservableOfVideoDefinition() {
        return videoDefinition.newObservableOfParameterChanged();
    }

    @Override
    public LPIpAddress getUpLinkServer() {
        return null;
    }

    @Override
    public int getPublishIndex() {
        return 0;
    }

    @Override
    public LivePlayerInfo getUpStreamInfo(int index) {
        return null;
    }

    @Override
    public boolean setTcpWithCdn(String streamName) {
        return false;
    }

    @Override
    public void switchUDPLink(String serverIP, int port) {
    }

    @Override
    public void openFlashLight() {
    }

    @Override
    public void closeFlashLight() {
    }

    @Override
    public PublishSubject<LPResRoomMediaControlModel> getMediaControlModelPublishSubject() {
        return mediaControl;
    }

    @Override
    public boolean isBeautyFilterOn() {
        // Treats an unset parameter as off.
        return Boolean.TRUE.equals(beautyFilterOn.getParameter());
    }

    @Override
    public boolean setLinkType(LPConstants.LPLinkType type) {
        linkType.setParameter(type);
        return true;
    }

    @Override
    public Flowable<LPConstants.LPLinkType> getObservableOfLinkType() {
        return linkType.newObservableOfParameterChanged();
    }

    @Override
    public LPConstants.LPLinkType getLinkType() {
        return linkType.getParameter();
    }

    @Override
    public int getCameraCount() {
        // Counts the device's cameras through the Android Camera API, whatever engine is set.
        return android.hardware.Camera.getNumberOfCameras();
    }

    @Override
    public Flowable<Boolean> getObservableOfCameraOn() {
        return cameraOn.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<Boolean> getObservableOfMicOn() {
        return micOn.newObservableOfParameterChanged();
    }

    @Override
    public void stopPublishing() {
        if (!publishing) {
            return;
        }
        publishing = false;
        if (engine != null && joined) {
            // The engine is unpublished only when it has joined. The room is still told that audio
            // and video are off.
            engine.unpublish();
        }
        sendMediaPublish();
    }

    /** The engine left its room: publishing stops; it starts again on the next publish. */
    @Override
    public void leaveRoom() {
        // Neither the engine nor the room is told here; only the flags drop, so a later publish
        // starts afresh.
        joined = false;
        publishing = false;
    }

    @Override
    public boolean isPublishing() {
        return publishing;
    }

    @Override
    public void publish() {
        // The flag is set first, so both sends see it; either send may be deferred until join or
        // login.
        publishing = true;
        publishToEngine();
        sendMediaPublish();
    }

    @Override
    public void release() {
        // Runs while the attach flags are still set; the room is told that audio and video are
        // off.
        stopPublishing();
        if (engine != null && videoAttached) {
            engine.stopPreview();
        }
        videoAttached = false;
        audioAttached = false;
        cameraView = null;
        // After this, a teacher's remote control no longer reaches this recorder.
        LPRxUtils.dispose(mediaControlSubscription);
    }

    @Override
    public Flowable<BJYRtcEventObserver.LocalStreamStats> getObservableOfUpPacketLossRate() {
        return localStreamStats.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPConstants.VolumeLevel> getObservableOfVolume() {
        return volumeLevel.newObservableOfParameterChanged();
    }

    /** The engine has no snapshot of the local stream: none is taken. */
    @Override
    public void takeVideoScreenshot(String path) {
    }

    @Override
    public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode) {
        encodeMirrorMode = mode;
    }

    @Override
    public BJYRtcCommon.VideoMirrorMode getEncodeVideoMirrorMode() {
        return encodeMirrorMode;
    }

    @Override
    public void setLocalVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode) {
        localMirrorMode = mode;
    }

    @Override
    public BJYRtcCommon.VideoMirrorMode getLocalVideoMirrorMode() {
        return localMirrorMode;
    }

    @Override
    public void enableDualStreamMode(boolean enable) {
        dualStreamMode = enable;
    }

    // Debug link (group-class video windows): the reports this recorder gives a debug session
    // and the camera state such a session asks the video window for. Nothing in this tree
    // starts a debug session, so neither carries anything yet.
    private final PublishSubject<com.baijiayun.livecore.LPDebugModel> debugReports = PublishSubject.create();
    private final PublishSubject<Boolean> debugStateUI = PublishSubject.create();

    @Override
    public PublishSubject<com.baijiayun.livecore.LPDebugModel> getDebugPublishSubject() {
        return debugReports;
    }

    @Override
    public Flowable<Boolean> getObservableDebugStateUI() {
        // Under backpressure only the newest state is kept.
        return debugStateUI.toFlowable(io.reactivex.BackpressureStrategy.LATEST);
    }
}
