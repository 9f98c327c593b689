/*
 * Plays remote streams through the RTC engine, keyed by media id. The engine's publish creates an
 * LPRTCStreamModel in handlePublishResult; plays asked for before that wait in pendingPlays and
 * start there. handlePlayVideo and playAudio subscribe, record the stream in playingStreams and
 * apply the stored definition and all-mute flags, and onSubscribeResult and
 * handleFirstFrameAvailable then report success. In mix mode a presenter's video, and every cloud
 * video, goes to the RTMP player, with the mixed stream's URL taken from the chosen CDN. leaveRoom
 * puts played streams back into pendingPlays so they replay when the engine publishes them again.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.VideoSink;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPVideoSizeModel;
import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.livecore.wrapper.listener.LPRTMPPlayerListener;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;
import com.baijiayun.livecore.wrapper.model.LPRTCStreamModel;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.adapter.vloudcore.BRTCVloudCanvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * The room's player over the RTC engine. A remote stream is known by its media id: the engine
 * names it by the publisher's user id and a session type, which toMediaId turns into the media id
 * the room uses. A stream is ready to play once the engine has it published and the room says its
 * media is on; playing it subscribes with the engine (into a renderer put in the caller's video
 * view). Mixed streams (mix mode) and cloud videos are pulled over RTMP by their id.
 * The handle* methods play each media id on its own; subclasses route events to them.
 */
public abstract class LPRTCPlayerBase extends LPPlayerBase {
    private static final String TAG = "LPRTCPlayerBase";

    /**
     * Null until it is set. While it is null every play is queued in pendingPlays and most engine
     * calls are skipped.
     */
    protected BJYRtcEngine rtcEngine;

    /** Streams the engine has published, by media id. */
    public final ConcurrentHashMap<String, LPRTCStreamModel> streamModels = new ConcurrentHashMap<>();
    /** Streams being played, by media id. */
    private final ConcurrentHashMap<String, LPAVMediaModel> playingStreams = new ConcurrentHashMap<>();
    /** Plays asked for before the stream was published: media id to view (null for audio only). */
    private final Map<String, LPVideoView> pendingPlays = Collections.synchronizedMap(new HashMap<>());
    /**
     * One renderer per media id. Its presence marks a video play, which onSubscribeResult uses to
     * limit audio success to audio-only plays.
     */
    private final Map<String, BRTCVloudCanvas> canvases = new ConcurrentHashMap<>();
    /**
     * Filled by the engine's availability events and cleared when the stream stops or the engine
     * leaves.
     */
    private final Set<String> remoteAudioAvailable = ConcurrentHashMap.newKeySet();
    private final Set<String> remoteVideoAvailable = ConcurrentHashMap.newKeySet();
    /**
     * Definition per media id, kept across plays and reapplied by handlePlayVideo.
     */
    private final Map<String, LPConstants.VideoDefinition> definitions = new ConcurrentHashMap<>();
    private final PublishSubject<LPVideoSizeModel> videoSizeSubject = PublishSubject.create();
    /**
     * Both start at UDP and are only recorded.
     */
    private final LPKVOSubject<LPConstants.LPLinkType> linkType = new LPKVOSubject<>(LPConstants.LPLinkType.UDP);
    private final LPKVOSubject<LPConstants.LPLinkType> presenterLinkType = new LPKVOSubject<>(LPConstants.LPLinkType.UDP);
    private boolean playTcpWithIjk;
    /**
     * Set by muteAllRemoteVideo and muteAllRemoteAudio; handlePlayVideo and playAudio mute each
     * new play while they are true.
     */
    private boolean allRemoteVideoMuted;
    private boolean allRemoteAudioMuted;

    // Mixed stream over CDNs
    private final Map<String, MixSteamAddressBean> mixStreams = new ConcurrentHashMap<>();
    /**
     * A BehaviorSubject, so a new subscriber gets the current CDN count at once, which is 0 before
     * any mixed stream arrives.
     */
    private final BehaviorSubject<Integer> cdnCountSubject = BehaviorSubject.createDefault(0);
    /**
     * Index into the mixed stream's URL list; reset to 0 when the list no longer reaches it or a
     * mixed stream is removed.
     */
    private int cdnIndex;
    private LPConstants.LPCDNResolution cdnResolution = LPConstants.LPCDNResolution.HIGH;

    private final LPRtmpStreams rtmpStreams;

    /**
     * The engine may be null here and can be set later with setWebrtcEngine.
     */
    public LPRTCPlayerBase(BJYRtcEngine rtcEngine, LPSDKContext sdkContext) {
        super(sdkContext);
        this.rtcEngine = rtcEngine;
        rtmpStreams = new LPRtmpStreams(sdkContext.getContext());
    }

    // ---- media ids ----

    /**
     * The media id of an engine stream: the user's camera and microphone (session 1) is the user
     * id, a screen share (2) "{userId}_2", a media file (3) "{userId}_4"; any other session (an
     * RTMP stream, 0) is named by its id as it is.
     */
    public String toMediaId(String streamId, int publishType) {
        // publishType is compared with the ordinal of BJYSessionType, so it must be given as that
        // ordinal.
        if (publishType == BJYRtcCommon.BJYSessionType.BJY_SESSION_TYPE_SCREEN.ordinal()) {
            return streamId + "_" + LPConstants.MediaSourceType.MainScreenShare.getType();
        } else if (publishType == BJYRtcCommon.BJYSessionType.BJY_SESSION_TYPE_MEDIA.ordinal()) {
            return streamId + "_" + LPConstants.MediaSourceType.Media.getType();
        }
        return streamId;
    }

    /**
     * The user id part of a media id, used for engine calls that are addressed by user.
     */
    private static String userIdOf(String mediaId) {
        return LPMediaIdUtils.getRealUserIdFromMediaId(mediaId);
    }

    // ---- room media events ----

    /** The room told a media's state (the cache already has it, or has dropped it when off). */
    @Override
    public void processMediaModel(LPMediaModel mediaModel) {
        // Unlike the legacy player, the room's model is looked up by the full media id.
        String mediaId = mediaModel.getMediaId();
        if (userMediaModels.containsKey(mediaId)) {
            // Ready only once the engine has also published the stream; otherwise
            // handlePublishResult sends the notice later.
            if (streamModels.containsKey(mediaId)) {
                notifyReadyToPlay(mediaId);
            }
        } else if (playingStreams.containsKey(mediaId) || pendingPlays.containsKey(mediaId)) {
            // A queued play counts too, so media switched off before its publish does not start
            // playing later.
            handlePlayAVClose(mediaId);
        }
    }

    @Override
    public void processCloudVideoModel(LPPlayCloudVideoModel model) {
        rtmpStreams.onCloudVideo(model);
        // When status is 0, the id is also dropped from playingStreams after the RTMP player has
        // seen the model.
        if (model.status == 0) {
            playingStreams.remove(model.fid);
        }
    }

    // ---- the per-media-id handling ----

    public void handlePublishResult(String streamId, int publishType) {
        String mediaId = toMediaId(streamId, publishType);
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        // A model is made only on the first publish; a repeat publish keeps the existing one with
        // its subscribe and play flags.
        if (streamModel == null) {
            streamModel = new LPRTCStreamModel(streamId, publishType);
            streamModels.put(mediaId, streamModel);
        }
        // Ready is sent whenever the room already knows this media id, on a repeat publish as
        // well.
        if (userMediaModels.containsKey(mediaId)) {
            notifyReadyToPlay(mediaId);
        }
        // containsKey comes before remove because a null value means an audio-only request, which
        // remove alone could not tell apart from no entry.
        if (pendingPlays.containsKey(mediaId)) {
            LPVideoView view = pendingPlays.remove(mediaId);
            if (view != null) {
                handlePlayVideo(mediaId, view);
            } else {
                playAudio(mediaId);
            }
        }
    }

    /**
     * A stream came up before the room told of its media (the media publish comes over the room
     * server, the stream over the engine): the publisher's media is taken as on, from the user's
     * known model, until the room tells otherwise; it can then be played.
     */
    public void handleMissingStreamModel(String mediaId) {
        // Nothing is done when the room already has this media id, or when it has no model for the
        // user id to copy the user from.
        if (userMediaModels.containsKey(mediaId)) {
            return;
        }
        LPMediaModel known = userMediaModels.get(userIdOf(mediaId));
        if (known == null) {
            return;
        }
        LPMediaModel model = new LPMediaModel();
        model.user = known.user;
        // The model's own id keeps only what follows the last underscore: "1024_2" becomes "2",
        // while "1024" stays "1024".
        model.mediaId = mediaId.contains("_") ? mediaId.substring(mediaId.lastIndexOf('_') + 1) : mediaId;
        model.audioOn = true;
        model.videoOn = true;
        // Put in the shared cache, so later processMediaModel and isMixedStream calls see it.
        userMediaModels.put(mediaId, model);
        notifyReadyToPlay(mediaId);
    }

    public void handleStreamStopped(String streamId, int publishType) {
        String mediaId = toMediaId(streamId, publishType);
        // The stream and its availability go even if it was never played. pendingPlays is kept, so
        // a queued play waits for the next publish.
        streamModels.remove(mediaId);
        remoteAudioAvailable.remove(mediaId);
        remoteVideoAvailable.remove(mediaId);
        // The renderer, view and close notice are handled only for a stream that was being played.
        if (playingStreams.remove(mediaId) != null) {
            releaseCanvas(mediaId);
            videoViews.remove(mediaId);
            notifyPlayClose(mediaId);
        }
    }

    public void handleFirstFrameAvailable(String streamId, int publishType) {
        String mediaId = toMediaId(streamId, publishType);
        // For an RTMP stream under this id, ready and video success are sent together and no
        // stream model is touched.
        if (rtmpStreams.isPlaying(mediaId)) {
            notifyReadyToPlay(mediaId);
            notifyPlayVideoSuccess(mediaId);
            return;
        }
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        if (streamModel != null) {
            // This is the flag isVideoPlaying reads; success is sent even for an id with no stream
            // model.
            streamModel.isVideoPlaying = true;
        }
        notifyPlayVideoSuccess(mediaId);
    }

    public void handleRemoteVideoAvailable(String streamId, int publishType) {
        remoteVideoAvailable.add(toMediaId(streamId, publishType));
    }

    public void handlePlayVideo(String mediaId, LPVideoView videoView) {
        // The mixed-stream check comes first, so in mix mode a presenter's video comes from the
        // CDN even when the engine has the stream.
        if (isMixedStream(mediaId)) {
            playRtmp(mediaId, videoView);
            return;
        }
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        // Without a published stream or an engine the view is queued, and handlePublishResult
        // plays it on publish.
        if (streamModel == null || rtcEngine == null) {
            pendingPlays.put(mediaId, videoView);
            return;
        }
        // A renderer of its own in this view; one in an earlier view is taken out.
        releaseCanvas(mediaId);
        BRTCVloudCanvas canvas = new BRTCVloudCanvas(videoView.getContext(), mediaId);
        canvas.init();
        canvases.put(mediaId, canvas);
        // Fill aspect maps to the fill mode; any other aspect maps to fit.
        canvas.setRenderMode(videoView.getAspectRatio() == LPConstants.LPAspectRatio.Fill
                ? BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill : BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit);
        canvas.setViewContainer(videoView);
        canvas.setZOrderMediaOverlay(videoView.isZOrderMediaOverlay());
        // The view is cached so that leaveRoom can queue the play again with it.
        videoViews.put(mediaId, videoView);
        if (streamModel.isSubscribed) {
            // Subscribed for audio (or into another view): subscribed again with the renderer.
            rtcEngine.unsubscribe(streamModel.userId, streamModel.sessionType);
        }
        // The flags and the played entry are set before subscribe, so a late onUnsubscribeResult
        // for the earlier subscription sees the stream as played and leaves isSubscribed alone.
        streamModel.isSubscribed = true;
        streamModel.isAudioPlaying = true;
        markPlaying(mediaId);
        // The renderer's view is passed as the VideoSink that receives the frames.
        rtcEngine.subscribe(streamModel.userId, streamModel.sessionType, (VideoSink) canvas.getView());
        LPConstants.VideoDefinition definition = definitions.get(mediaId);
        // A stored definition is applied after subscribing, so the mute and the low or high choice
        // act on the new subscription.
        if (definition != null) {
            changeVideoDefinition(mediaId, definition);
        }
        // The all-mute flags apply to the new play as well.
        if (allRemoteVideoMuted) {
            rtcEngine.muteRemoteVideo(streamModel.userId, true);
        }
        if (allRemoteAudioMuted) {
            rtcEngine.muteRemoteAudio(streamModel.userId, true);
        }
    }

    public void handlePlayAVClose(String mediaId) {
        // The queued request is dropped first, so closing before the publish cancels it.
        pendingPlays.remove(mediaId);
        if (rtmpStreams.isPlaying(mediaId)) {
            stopRtmpStream(mediaId);
            return;
        }
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        if (streamModel != null) {
            // The engine is asked to unsubscribe only for a subscribed stream; the flags are reset
            // even when there is no engine.
            if (streamModel.isSubscribed && rtcEngine != null) {
                rtcEngine.unsubscribe(streamModel.userId, streamModel.sessionType);
            }
            streamModel.isSubscribed = false;
            streamModel.isAudioPlaying = false;
            streamModel.isVideoPlaying = false;
        }
        releaseCanvas(mediaId);
        videoViews.remove(mediaId);
        // The close notice goes out only if an entry was removed, so closing twice notifies once.
        if (playingStreams.remove(mediaId) != null) {
            notifyPlayClose(mediaId);
        }
    }

    private void markPlaying(String mediaId) {
        LPAVMediaModel avMediaModel = new LPAVMediaModel();
        // A new entry each call replaces any earlier one; its media model is null for ids the room
        // has no model for.
        avMediaModel.mediaModel = userMediaModels.get(mediaId);
        playingStreams.put(mediaId, avMediaModel);
    }

    private void releaseCanvas(String mediaId) {
        // Removed before clearing, so a second release finds nothing.
        BRTCVloudCanvas canvas = canvases.remove(mediaId);
        if (canvas != null) {
            canvas.clearAllViews();
        }
    }

    // ---- LPPlayer ----

    @Override
    public void playAudio(String mediaId) {
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        if (streamModel == null || rtcEngine == null) {
            // A null view is queued to mark the request as audio only.
            pendingPlays.put(mediaId, null);
            return;
        }
        streamModel.isAudioPlaying = true;
        markPlaying(mediaId);
        // If not yet subscribed, it is subscribed without a renderer and success comes from
        // onSubscribeResult. If already subscribed, for example for video, success is reported at
        // once.
        if (!streamModel.isSubscribed) {
            streamModel.isSubscribed = true;
            rtcEngine.subscribe(streamModel.userId, streamModel.sessionType, null);
        } else {
            notifyPlayAudioSuccess(mediaId);
        }
        if (allRemoteAudioMuted) {
            rtcEngine.muteRemoteAudio(streamModel.userId, true);
        }
    }

    @Override
    public void playVideo(String mediaId, LPVideoView videoView) {
        handlePlayVideo(mediaId, videoView);
    }

    /** The definition is taken as the stream to receive (standard: the low video) before playing. */
    @Override
    public void playVideo(String mediaId, LPVideoView videoView, LPConstants.VideoDefinition videoDefinition) {
        // Stored first, so handlePlayVideo applies it after subscribing, or applies it when a
        // queued play starts.
        definitions.put(mediaId, videoDefinition);
        playVideo(mediaId, videoView);
    }

    @Override
    public void playAVClose(String mediaId) {
        handlePlayAVClose(mediaId);
    }

    @Override
    public boolean isAudioPlaying(String mediaId) {
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        // False when the engine has not published the stream.
        return streamModel != null && streamModel.isAudioPlaying;
    }

    @Override
    public boolean isVideoPlaying(String mediaId) {
        if (rtmpStreams.isPlaying(mediaId)) {
            return true;
        }
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        return streamModel != null && streamModel.isVideoPlaying;
    }

    @Override
    public boolean isRemoteAudioAvailable(String mediaId) {
        // Comes from the engine's events, not from the room's media model as in the legacy player.
        return remoteAudioAvailable.contains(mediaId);
    }

    @Override
    public boolean isRemoteVideoAvailable(String mediaId) {
        return remoteVideoAvailable.contains(mediaId);
    }

    @Override
    public void setWebrtcEngine(BJYRtcEngine engine) {
        // Queued plays are not started here; in this class they start from handlePublishResult.
        this.rtcEngine = engine;
    }

    @Override
    public void setRemoteVideoStreamType(String mediaId, BJYRtcCommon.DualStreamType streamType) {
        if (rtcEngine != null) {
            // Addressed to the engine by the user id, not the media id.
            rtcEngine.setRemoteVideoStreamType(userIdOf(mediaId), streamType);
        }
    }

    @Override
    public LPConstants.VideoDefinition getVideoDefinition(String mediaId) {
        LPConstants.VideoDefinition definition = definitions.get(mediaId);
        // HD when nothing has been stored.
        return definition == null ? LPConstants.VideoDefinition.HD : definition;
    }

    /** Standard definition receives the publisher's low video, the others the high one; audio only mutes the video. */
    @Override
    public void changeVideoDefinition(String mediaId, LPConstants.VideoDefinition videoDefinition) {
        definitions.put(mediaId, videoDefinition);
        // Stored first, so a later play picks it up even when there is no engine now.
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.muteRemoteVideo(userIdOf(mediaId), videoDefinition == LPConstants.VideoDefinition.Audio);
        // Example: SD unmutes and asks for the low stream, HD unmutes and asks for the high one,
        // and Audio mutes the video and asks for the high one.
        setRemoteVideoStreamType(mediaId, videoDefinition == LPConstants.VideoDefinition.SD
                ? BJYRtcCommon.DualStreamType.VIDEO_STREAM_LOW : BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH);
    }

    @Override
    public void muteRemoteAudio(String mediaId, boolean isMute) {
        if (rtcEngine != null) {
            rtcEngine.muteRemoteAudio(userIdOf(mediaId), isMute);
        }
    }

    @Override
    public void muteRemoteVideo(String mediaId, boolean isMute) {
        if (rtcEngine != null) {
            rtcEngine.muteRemoteVideo(userIdOf(mediaId), isMute);
        }
    }

    /** Applies to the streams played now and to those played later, until turned off. */
    @Override
    public void muteAllRemoteVideo(boolean isMute) {
        // The flag is set first so plays started later are muted too. The loop covers every
        // published stream, played or not, by its user id.
        allRemoteVideoMuted = isMute;
        for (LPRTCStreamModel streamModel : streamModels.values()) {
            if (rtcEngine != null) {
                rtcEngine.muteRemoteVideo(streamModel.userId, isMute);
            }
        }
    }

    @Override
    public void muteAllRemoteAudio(boolean isMute) {
        allRemoteAudioMuted = isMute;
        for (LPRTCStreamModel streamModel : streamModels.values()) {
            if (rtcEngine != null) {
                rtcEngine.muteRemoteAudio(streamModel.userId, isMute);
            }
        }
    }

    @Override
    public ConcurrentHashMap<String, LPAVMediaModel> getChmUserStream() {
        // The live map itself, so callers see later changes.
        return playingStreams;
    }

    @Override
    public Observable<LPVideoSizeModel> getObservableOfVideoSizeChange() {
        return videoSizeSubject;
    }

    @Override
    public void enableSpeakerPhone(boolean open) {
        if (rtcEngine != null) {
            rtcEngine.enableSpeakerphone(open);
        }
    }

    @Override
    public Flowable<LPConstants.LPLinkType> getObservableOfPresenterUpStreamLinkType() {
        return presenterLinkType.newObservableOfParameterChanged();
    }

    @Override
    public void setPlayTcpWitIjk(boolean forceTcpWithIjk) {
        playTcpWithIjk = forceTcpWithIjk;
    }

    /** The index-th stream the engine has published: its media id, user id and session type. */
    @Override
    public Map<Object, Object> getStreamInfo(int index) {
        Map<Object, Object> info = new HashMap<>();
        // Lists published streams, not played ones. The index follows the ConcurrentHashMap's
        // entry order, which is not fixed, and an out-of-range index gives an empty map.
        List<Map.Entry<String, LPRTCStreamModel>> entries = new ArrayList<>(streamModels.entrySet());
        if (index >= 0 && index < entries.size()) {
            info.put("media_id", entries.get(index).getKey());
            info.put("user_id", entries.get(index).getValue().userId);
            info.put("session_type", entries.get(index).getValue().sessionType);
        }
        return info;
    }

    /** Streams come over the RTC engine (UDP); the link type is only kept. */
    @Override
    public boolean setLinkType(LPConstants.LPLinkType lpLinkType) {
        // Always true: observers of the link type are updated and nothing is replayed.
        linkType.setParameter(lpLinkType);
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

    /** No TCP/CDN link or down-link server to switch to over RTC. */
    @Override
    public boolean setLinkTypeTcpWithCdn(String streamName) {
        return false;
    }

    @Override
    public boolean switchUdpDownLinkServer() {
        return false;
    }

    /** The engine left its room: its streams are gone (played again when they come back). */
    @Override
    public void leaveRoom() {
        // Runs over a copy because entries are removed in the loop; RTMP streams are left playing.
        for (String mediaId : new ArrayList<>(playingStreams.keySet())) {
            if (!rtmpStreams.isPlaying(mediaId)) {
                releaseCanvas(mediaId);
                playingStreams.remove(mediaId);
                // The view goes back into pendingPlays, null for an audio-only play, so
                // handlePublishResult plays the stream again once the engine publishes it anew.
                pendingPlays.put(mediaId, videoViews.remove(mediaId));
                notifyPlayClose(mediaId);
            }
        }
        // Stream models are cleared along with their subscribe flags, so a republished stream
        // starts fresh.
        streamModels.clear();
        remoteAudioAvailable.clear();
        remoteVideoAvailable.clear();
    }

    @Override
    public void release() {
        // Renderers are cleared and the maps emptied without close notices, and pending plays are
        // dropped.
        rtmpStreams.release();
        for (String mediaId : new ArrayList<>(canvases.keySet())) {
            releaseCanvas(mediaId);
        }
        streamModels.clear();
        playingStreams.clear();
        pendingPlays.clear();
        super.release();
    }

    // ---- engine events ----

    public void onPublishResult(int publishType, String streamId) {
        String mediaId = toMediaId(streamId, publishType);
        // Checked before handlePublishResult, which adds the model. Only a first publish goes on
        // to handleMissingStreamModel, and it does so after any queued play has started.
        boolean known = streamModels.containsKey(mediaId);
        handlePublishResult(streamId, publishType);
        if (!known) {
            handleMissingStreamModel(mediaId);
        }
    }

    public void onStreamStopped(int publishType, String streamId) {
        handleStreamStopped(streamId, publishType);
    }

    public void onFirstFrameAvailable(String streamId, int publishType) {
        handleFirstFrameAvailable(streamId, publishType);
    }

    public void onRemoteVideoAvailable(String streamId, int publishType) {
        handleRemoteVideoAvailable(streamId, publishType);
    }

    public void onRemoteAudioAvailable(String streamId, int publishType) {
        remoteAudioAvailable.add(toMediaId(streamId, publishType));
    }

    /** Audio asked for alone is playing once subscribed; video once its first frame arrives. */
    public void onSubscribeResult(String streamId, int publishType, String engineStreamId) {
        String mediaId = toMediaId(streamId, publishType);
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        // Audio success is sent only for a play without a renderer; a video play reports on its
        // first frame instead.
        if (streamModel != null && streamModel.isAudioPlaying && !canvases.containsKey(mediaId)) {
            notifyPlayAudioSuccess(mediaId);
        }
    }

    public void onUnsubscribeResult(String streamId, int publishType) {
        LPRTCStreamModel streamModel = streamModels.get(toMediaId(streamId, publishType));
        // isSubscribed is cleared only for a stream that is not being played, since
        // handlePlayVideo unsubscribes and subscribes again and this result may arrive after the
        // new subscribe.
        if (streamModel != null && !playingStreams.containsKey(toMediaId(streamId, publishType))) {
            streamModel.isSubscribed = false;
        }
    }

    public void onStreamConnectionChange(String streamId, int publishType, BJYRtcCommon.BJYStreamState state) {
        // Any state other than connected counts as disconnected.
        notifyStreamConnectionChange(toMediaId(streamId, publishType), state == BJYRtcCommon.BJYStreamState.BJY_STREAM_STATE_CONNECTED);
    }

    /** The frame width of a stream; the height follows the publisher's told resolution when known. */
    public void onFrameResolutionChanged(String streamId, int id, int publishType, int width) {
        String mediaId = toMediaId(streamId, publishType);
        LPMediaModel mediaModel = userMediaModels.get(mediaId);
        // The height is scaled from the told resolution with integer math: a told 1280x720 and a
        // frame width of 640 give 640*720/1280 = 360. No model, or a told width of 0, gives a
        // height of 0.
        int height = mediaModel != null && mediaModel.width > 0 ? width * mediaModel.height / mediaModel.width : 0;
        LPVideoSizeModel sizeModel = new LPVideoSizeModel(mediaId, width, height);
        videoSizeModels.put(mediaId, sizeModel);
        videoSizeSubject.onNext(sizeModel);
    }

    public void onVideoResolution(String resolution, int publishType) {
        // Only logged.
        LPLogger.d(TAG, "onVideoResolution " + resolution + " session " + publishType);
    }

    public void onVolumeLevelChanged(String streamId, LPConstants.VolumeLevel level) {
        // streamId is passed on as given, without toMediaId.
        setVolumeLevel(streamId, level);
    }

    public void onRemoteStreamStats(BJYRtcEventObserver.RemoteStreamStats stats) {
        setDownLinkLossRate(stats);
    }

    // ---- mixed stream (mix mode: the speakers mixed into one stream on CDNs) ----

    private boolean isMixedStream(String mediaId) {
        // All of these must hold: sdkContext is set, mix mode is on, at least one mixed stream is
        // known, the room has a model for the media id, and the speak-queue view model counts its
        // user as presenter.
        return sdkContext != null && sdkContext.getSpeakQueueVM().isMixModeOn()
                && !mixStreams.isEmpty() && userMediaModels.get(mediaId) != null
                && sdkContext.getSpeakQueueVM().isPresenterUser(userMediaModels.get(mediaId).getUser());
    }

    private List<String> mixStreamUrls() {
        // Returns the URLs of whichever entry the map yields first; with no entry it returns an
        // empty list, so the count is 0.
        for (MixSteamAddressBean bean : mixStreams.values()) {
            return bean.urls;
        }
        return new ArrayList<>();
    }

    public void onMixStreamAdded(String streamId, MixSteamAddressBean address) {
        mixStreams.put(streamId, address);
        // The count is published after the address is stored, so subscribers see the new URLs.
        cdnCountSubject.onNext(getCDNCountOfMixStream());
    }

    public void onMixStreamUpdate(String streamId, MixSteamAddressBean address) {
        mixStreams.put(streamId, address);
        // The index is reset when the new URL list no longer reaches it: index 2 with two URLs
        // goes to 0.
        if (cdnIndex >= getCDNCountOfMixStream()) {
            cdnIndex = 0;
        }
        cdnCountSubject.onNext(getCDNCountOfMixStream());
    }

    public void onMixStreamRemoved(String streamId) {
        mixStreams.remove(streamId);
        // The index always goes back to 0, and playing streams are not restarted here.
        cdnIndex = 0;
        cdnCountSubject.onNext(getCDNCountOfMixStream());
    }

    /** Kept: each CDN address of the mixed stream carries one resolution here. */
    @Override
    public void setCDNResolution(LPConstants.LPCDNResolution lpCDNResolution) {
        cdnResolution = lpCDNResolution;
    }

    /** Switches the mixed stream to another CDN; one being pulled is pulled again from it. */
    @Override
    public boolean switchCDNOfMixStream(int index) {
        // Out of range, including when there is no mixed stream, gives false and leaves the index
        // as it was.
        if (index < 0 || index >= getCDNCountOfMixStream()) {
            return false;
        }
        cdnIndex = index;
        // Every playing RTMP stream that is not a cloud video is pointed at the chosen URL and
        // restarted; cloud videos keep their own URL.
        for (String id : new ArrayList<>(rtmpStreams.playingIds())) {
            if (!rtmpStreams.isCloudVideo(id)) {
                rtmpStreams.setUrl(id, mixStreamUrls().get(index));
                rtmpStreams.restart(id);
            }
        }
        return true;
    }

    @Override
    public int getCDNIndexOfMixStream() {
        return cdnIndex;
    }

    @Override
    public int getCDNCountOfMixStream() {
        return mixStreamUrls().size();
    }

    @Override
    public List<LPLoginModel.LPNetworkCDN> getCDNListOfMixStream() {
        List<LPLoginModel.LPNetworkCDN> list = new ArrayList<>();
        for (String url : mixStreamUrls()) {
            // Only the pull address is filled in.
            LPLoginModel.LPNetworkCDN cdn = new LPLoginModel.LPNetworkCDN();
            cdn.pull = url;
            list.add(cdn);
        }
        return list;
    }

    @Override
    public Observable<Integer> getObservableOfCDNCountOfMixStream() {
        return cdnCountSubject;
    }

    // ---- RTMP streams ----

    private void playRtmp(String id, LPVideoView videoView) {
        // Non-cloud ids take the URL of the current CDN; with no CDN, no URL is set here.
        if (!rtmpStreams.isCloudVideo(id) && getCDNCountOfMixStream() > 0) {
            rtmpStreams.setUrl(id, mixStreamUrls().get(cdnIndex));
        }
        // Recorded before playing, so getChmUserStream lists it.
        markPlaying(id);
        rtmpStreams.play(id, videoView);
    }

    /** Pulls a failed RTMP stream again from its URL. */
    public void retryRtmpPlay(String mediaId) {
        // Only a stream the RTMP player still has playing is restarted.
        if (rtmpStreams.isPlaying(mediaId)) {
            rtmpStreams.restart(mediaId);
        }
    }

    @Override
    public void playVideoOfRtmpStream(String videoId, LPVideoView videoView) {
        playRtmp(videoId, videoView);
    }

    @Override
    public void playAudioOfRtmpStream(String videoId) {
        playRtmp(videoId, null);
    }

    @Override
    public void pauseRtmpStream(String videoId) {
        rtmpStreams.pause(videoId);
    }

    @Override
    public void resumeRtmpStream(String videoId) {
        rtmpStreams.resume(videoId);
    }

    @Override
    public void stopRtmpStream(String videoId) {
        // Removed without a close notice.
        playingStreams.remove(videoId);
        rtmpStreams.stop(videoId);
    }

    @Override
    public void seekRtmpStream(String videoId, int mills) {
        rtmpStreams.seek(videoId, mills);
    }

    @Override
    public void setRateOfRtmpStream(String videoId, float rate) {
        rtmpStreams.setRate(videoId, rate);
    }

    @Override
    public int getDurationOfRtmpStream(String videoId) {
        return rtmpStreams.getDuration(videoId);
    }

    @Override
    public int getCurrentPositionOfRtmpStream(String videoId) {
        return rtmpStreams.getCurrentPosition(videoId);
    }

    /** Plays an RTMP stream again from the start. */
    @Override
    public void replay(String videoId) {
        // Recorded again, since onCompletion removed it.
        markPlaying(videoId);
        rtmpStreams.restart(videoId);
    }

    public void onBufferingUpdate(String streamId, int percent, int what) {
        // Runs over a copy, so a listener may remove itself during the callback; only RTMP
        // listeners are called.
        for (LPPlayerListener listener : new ArrayList<>(listeners)) {
            if (listener instanceof LPRTMPPlayerListener) {
                ((LPRTMPPlayerListener) listener).onBufferingUpdate(streamId, percent);
            }
        }
    }

    public void onSeekComplete(String streamId, int position) {
        // Runs over a copy of the listeners; only RTMP listeners hear of the seek, by stream id
        // alone.
        for (LPPlayerListener listener : new ArrayList<>(listeners)) {
            if (listener instanceof LPRTMPPlayerListener) {
                ((LPRTMPPlayerListener) listener).onSeekComplete(streamId);
            }
        }
    }

    public void onCompletion(String streamId, int sessionType) {
        // The RTMP player is told first, then the entry is removed, then the listeners are told.
        rtmpStreams.onCompletion(streamId);
        playingStreams.remove(streamId);
        for (LPPlayerListener listener : new ArrayList<>(listeners)) {
            if (listener instanceof LPRTMPPlayerListener) {
                ((LPRTMPPlayerListener) listener).onPlayComplete(streamId);
            }
        }
    }
}
