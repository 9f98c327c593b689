/*
 * Describes remote-media playback for a live room. It covers starting, muting and closing audio
 * and video by media id, rendering into LPVideoView targets, controlling RTMP streams by video id,
 * and choosing CDN lines for the mixed stream. Per-user media models and streams are exposed as
 * concurrent maps. Status changes are published as Observable or Flowable streams, with per-media
 * variants for volume and network quality. Listeners are added and removed explicitly, and release
 * ends the player's use.
 */
package com.baijiayun.livecore.wrapper;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPVideoSizeModel;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.Flowable;

public interface LPPlayer {
    Observable<LPVideoSizeModel> getObservableOfVideoSizeChange();

    /**
     * Most playback methods take a media id; the RTMP-stream group below takes a separate video id
     * parameter instead.
     */
    void playAVClose(String mediaId);

    void pauseRtmpStream(String videoId);

    void resumeRtmpStream(String videoId);

    void stopRtmpStream(String videoId);

    void seekRtmpStream(String videoId, int mills);

    void setRateOfRtmpStream(String videoId, float rate);

    int getDurationOfRtmpStream(String videoId);

    int getCurrentPositionOfRtmpStream(String videoId);

    void playAudioOfRtmpStream(String videoId);

    void playVideoOfRtmpStream(String videoId, LPVideoView videoView);

    void replay(String videoId);

    void setWebrtcEngine(BJYRtcEngine engine);

    boolean isAudioPlaying(String mediaId);

    boolean isVideoPlaying(String mediaId);

    boolean isRemoteAudioAvailable(String mediaId);

    boolean isRemoteVideoAvailable(String mediaId);

    void playAudio(String mediaId);

    void playVideo(String mediaId, LPVideoView pptView);

    void playVideo(String mediaId, LPVideoView pptView, LPConstants.VideoDefinition videoDefinition);

    void setRemoteVideoStreamType(String mediaId, BJYRtcCommon.DualStreamType streamType);

    LPConstants.VideoDefinition getVideoDefinition(String mediaId);

    void changeVideoDefinition(String mediaId, LPConstants.VideoDefinition videoDefinition);

    void muteRemoteAudio(String mediaId, boolean isMute);

    void muteRemoteVideo(String mediaId, boolean isMute);

    void muteAllRemoteVideo(boolean isMute);

    void muteAllRemoteAudio(boolean isMute);

    void setCDNResolution(LPConstants.LPCDNResolution lpCDNResolution);

    /**
     * CDN switching for the mixed stream is by index, with the current index and the line count
     * readable through the two getters below.
     */
    boolean switchCDNOfMixStream(int index);

    int getCDNIndexOfMixStream();

    int getCDNCountOfMixStream();

    /**
     * LPPlayerBase returns its own internal map here, not a copy, so changes made by callers alter
     * the player's cached state.
     */
    ConcurrentHashMap<String, LPMediaModel> getChmUserMediaModel();

    ConcurrentHashMap<String, LPAVMediaModel> getChmUserStream();


    @Deprecated
    Flowable<LPConstants.LPLinkType> getObservableOfPresenterUpStreamLinkType();

    Flowable<BJYRtcEventObserver.RemoteStreamStats> getObservableOfDownLinkLossRate();

    /**
     * Unlike the single loss-rate stream above, network quality and volume are requested per media
     * id.
     */
    Flowable<LPConstants.MediaNetworkQuality> getObservableOfNetworkQuality(String mediaId);

    Flowable<LPConstants.VolumeLevel> getObservableOfVolume(String mediaId);

    @Deprecated
    void setPlayTcpWitIjk(boolean forceTcpWithIjk);

    @Deprecated
    Map<Object, Object> getStreamInfo(int index);

    @Deprecated
    boolean setLinkType(LPConstants.LPLinkType lpLinkType);

    @Deprecated
    Flowable<LPConstants.LPLinkType> getObservableOfLinkType();

    @Deprecated
    LPConstants.LPLinkType getLinkType();

    @Deprecated
    void enableSpeakerPhone(boolean open);

    @Deprecated
    boolean setLinkTypeTcpWithCdn(String streamName);

    @Deprecated
    boolean switchUdpDownLinkServer();

    List<LPLoginModel.LPNetworkCDN> getCDNListOfMixStream();

    Observable<Integer> getObservableOfCDNCountOfMixStream();

    void leaveRoom();

    /**
     * In LPPlayerBase, adding a listener that is already registered is ignored, so each listener
     * is notified once per event.
     */
    void addPlayerListener(LPPlayerListener playerListener);

    void removePlayerListener(LPPlayerListener playerListener);

    void release();
}
