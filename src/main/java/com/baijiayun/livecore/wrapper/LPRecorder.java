/*
 * Describes local capture and publishing for a live room. It covers attaching camera and
 * microphone, screen capture with pause and resume, camera preview, beauty and whiteness levels,
 * resolution limits, mirror modes and dual-stream encoding. Publishing is driven by publish,
 * stopPublishing, leaveRoom and release, with isPublishing as the query. Camera on, mic on,
 * screen-share state, video definition, volume and upstream packet loss are published as reactive
 * streams.
 */
package com.baijiayun.livecore.wrapper;

import android.view.View;

import com.baijia.baijiashilian.liveplayer.LivePlayerInfo;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaResolutionModel;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;
import io.reactivex.Flowable;

public interface LPRecorder {
    Flowable<LPVideoScreenshot> getObservableOfVideoScreenshot();

    @Deprecated
    Observable<byte[]> getObservableOfAudioData();

    @Deprecated
    int getStreamId();

    @Deprecated
    String getPublishSession();

    @Deprecated
    String getStreamName();

    boolean isScreenSharing();

    /**
     * Screen capture starts from a View, a window's decor view as the parameter name says, and
     * returns a boolean result.
     */
    boolean startScreenCapture(View decorView);

    void stopScreenCapture();

    void pauseScreenCapture();

    void resumeScreenCapture();

    Observable<LPConstants.LPScreenShareState> getObservableOfScreenShareState();

    /**
     * There are three attach and detach pairs: attachAVideo, attachAudio and attachVideo. The
     * first two also have an is...Attached query; attachVideo has none.
     */
    void attachAVideo();

    boolean isVideoAttached();

    void detachAVideo();

    @Deprecated
    void invalidVideo();

    void attachAudio();

    boolean isAudioAttached();

    void detachAudio();

    @Deprecated
    void setAudioPcmEnable(boolean enable);

    void changeMusicModeOn(boolean isOn);

    boolean isMusicModeOn();

    void attachVideo();

    void detachVideo();

    boolean getCameraOrientation();

    /**
     * Beauty and whiteness are set and read as float levels. The deprecated open and close beauty
     * filter calls are a separate switch.
     */
    float getWhitenessLevel();

    void setBeautyLevel(float level);

    float getBeautyLevel();

    void setWhitenessLevel(float level);

    @Deprecated
    void openBeautyFilter();

    @Deprecated
    void closeBeautyFilter();

    @Deprecated
    Flowable<Boolean> getObservableOfBeautyFilterChange();

    void switchCamera();

    /**
     * The preview is set from an LPCameraView, or toggled with the boolean overload. getPreview is
     * generic, so its result takes whatever View subtype the caller assigns it to.
     */
    void setPreview(LPCameraView cameraView);

    <T extends View> T getPreview();

    void setPreview(boolean set, LPCameraView cameraView);

    /**
     * The maximum resolution type is set separately from the capture resolution;
     * setCaptureVideoDefinition reports problems through its LPError return value.
     */
    LPConstants.LPResolutionType getMaxVideoDefinition();

    void setMaxVideoDefinition(LPConstants.LPResolutionType maxVideoDefinition);

    void setWebrtcEngine(BJYRtcEngine engine);

    LPMediaResolutionModel getResolution();

    LPCameraView getCameraView();

    LPConstants.LPResolutionType getVideoDefinition();

    LPError setCaptureVideoDefinition(LPConstants.LPResolutionType videoDefinition);

    Flowable<LPConstants.LPResolutionType> getObservableOfVideoDefinition();

    @Deprecated
    LPIpAddress getUpLinkServer();

    @Deprecated
    int getPublishIndex();

    @Deprecated
    LivePlayerInfo getUpStreamInfo(int index);

    @Deprecated
    boolean setTcpWithCdn(String streamName);

    @Deprecated
    void switchUDPLink(String serverIP, int port);

    @Deprecated
    void openFlashLight();

    @Deprecated
    void closeFlashLight();

    /**
     * Returns a PublishSubject, so holders can both subscribe to media-control models and emit
     * them.
     */
    PublishSubject<LPResRoomMediaControlModel> getMediaControlModelPublishSubject();

    @Deprecated
    boolean isBeautyFilterOn();

    @Deprecated
    boolean setLinkType(LPConstants.LPLinkType lpLinkType);

    @Deprecated
    Flowable<LPConstants.LPLinkType> getObservableOfLinkType();

    @Deprecated
    LPConstants.LPLinkType getLinkType();

    int getCameraCount();

    Flowable<Boolean> getObservableOfCameraOn();

    Flowable<Boolean> getObservableOfMicOn();

    void stopPublishing();

    void leaveRoom();

    boolean isPublishing();

    void publish();

    void release();

    Flowable<BJYRtcEventObserver.LocalStreamStats> getObservableOfUpPacketLossRate();

    Flowable<LPConstants.VolumeLevel> getObservableOfVolume();

    void takeVideoScreenshot(String path);

    /**
     * Mirroring is configured separately for the encoded stream and for the local preview.
     */
    void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode);

    BJYRtcCommon.VideoMirrorMode getEncodeVideoMirrorMode();

    void setLocalVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode);

    BJYRtcCommon.VideoMirrorMode getLocalVideoMirrorMode();

    void enableDualStreamMode(boolean enable);
}
