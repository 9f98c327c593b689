/*
 * Plays a room's remote users through the legacy LivePlayer, which knows each stream only by a
 * numeric user id. Media ids are cut down to the user id for the maps and for the player, and the
 * player's callbacks come back by that id. play and playAVClose keep the played-streams map, the
 * audio and video sets and the view cache in step, and onAVPlaySuccess reads those sets to tell
 * listeners which kind of play succeeded. Changing the link type or the down-link server closes
 * and replays every played stream. Cloud videos go to a separate RTMP player, and the mixed-stream
 * CDN calls give fixed empty answers.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.media.AudioManager;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPVideoSizeModel;
import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The room's player over the legacy live player (rooms without WebRTC): a user's stream is played
 * by the user id, from the down-link servers the master server gave; the legacy player reports
 * each play by that id. Cloud videos are pulled over RTMP. There is no mixed stream here.
 */
public class LPPlayerImpl extends LPPlayerBase {
    private final LivePlayer livePlayer;
    private final LPMediaServerInfoModel serverInfo;
    /**
     * Streams being played, keyed by user id rather than media id; this is the same map
     * getChmUserStream hands out.
     */
    private final ConcurrentHashMap<String, LPAVMediaModel> playingStreams = new ConcurrentHashMap<>();
    /**
     * User ids played with a view. play always adds to audioPlaying too, so each id here is also
     * in that set until it is closed.
     */
    private final Set<String> videoPlaying = ConcurrentHashMap.newKeySet();
    private final Set<String> audioPlaying = ConcurrentHashMap.newKeySet();
    /**
     * Definition asked for per user id, kept even for users not being played; getVideoDefinition
     * falls back to HD.
     */
    private final Map<String, LPConstants.VideoDefinition> definitions = new ConcurrentHashMap<>();
    private final PublishSubject<LPVideoSizeModel> videoSizeSubject = PublishSubject.create();
    private final LPKVOSubject<LPConstants.LPLinkType> linkType;
    private final LPKVOSubject<LPConstants.LPLinkType> presenterLinkType;
    private final LPRtmpStreams rtmpStreams;
    private LPConstants.LPCDNResolution cdnResolution = LPConstants.LPCDNResolution.HIGH;
    private boolean playTcpWithIjk;
    /**
     * Position in serverInfo.downLinkServerList; switchUdpDownLinkServer advances it and reads
     * take it modulo the list size.
     */
    private int downLinkServerIndex;

    public LPPlayerImpl(LivePlayer livePlayer, LPMediaServerInfoModel serverInfo, LPSDKContext sdkContext) {
        super(sdkContext);
        this.livePlayer = livePlayer;
        this.serverInfo = serverInfo;
        // A server info without a link type starts both observables at UDP.
        linkType = new LPKVOSubject<>(serverInfo.downLinkType == null ? LPConstants.LPLinkType.UDP : serverInfo.downLinkType);
        presenterLinkType = new LPKVOSubject<>(serverInfo.upLinkType == null ? LPConstants.LPLinkType.UDP : serverInfo.upLinkType);
        // One RTMP player per instance, released in release.
        rtmpStreams = new LPRtmpStreams(sdkContext.getContext());
    }

    /**
     * Player ids are ints, so the user id part of the media id is parsed: "1024" gives 1024, while
     * text Integer.parseInt rejects (letters, a value past the int range, or null) gives 0.
     */
    private static int uidOf(String mediaId) {
        try {
            return Integer.parseInt(LPMediaIdUtils.getRealUserIdFromMediaId(mediaId));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Media is kept by user id here: on, it can be played; off, its play is closed. */
    @Override
    public void processMediaModel(LPMediaModel mediaModel) {
        String userId = LPMediaIdUtils.getRealUserIdFromMediaId(mediaModel.getMediaId());
        // When the room has no model for the user and nothing is played for them, the call does
        // nothing; a repeated on message only repeats the ready notice.
        if (userMediaModels.containsKey(userId)) {
            notifyReadyToPlay(userId);
        } else if (playingStreams.containsKey(userId)) {
            playAVClose(userId);
        }
    }

    @Override
    public void processCloudVideoModel(LPPlayCloudVideoModel model) {
        // Cloud videos are handled wholly by the RTMP player; the legacy player is not involved.
        rtmpStreams.onCloudVideo(model);
    }

    // ---- the legacy player's events (LPAVManagerImpl) ----

    public void onAVPlaySuccess(int uid) {
        String id = String.valueOf(uid);
        // Video is checked first because play puts every id in audioPlaying: an id with a view is
        // reported as a video success, and only audio-only plays as an audio success. An id in
        // neither set gets no play notice.
        if (videoPlaying.contains(id)) {
            notifyPlayVideoSuccess(id);
        } else if (audioPlaying.contains(id)) {
            notifyPlayAudioSuccess(id);
        }
        // The connection notice goes out whatever the sets say.
        notifyStreamConnectionChange(id, true);
    }

    public void onAVConnectFailed(int uid, LPAVListener listener) {
        // Listeners are told the stream is disconnected before the per-call listener hears of the
        // failure; a null listener skips only the second step.
        notifyStreamConnectionChange(String.valueOf(uid), false);
        if (listener != null) {
            listener.onAVConnectFailed(String.valueOf(uid));
        }
    }

    /** The stream moved to another server: played again from there. */
    public void onAVPlaySwitch(int uid, LPAVListener listener) {
        String id = String.valueOf(uid);
        // Only streams still in the played map are replayed. The view is null for an audio-only
        // play, so that play is replayed as audio.
        if (playingStreams.containsKey(id)) {
            livePlayer.playAV(uid, videoViews.get(id));
        }
    }

    public void onAVPlayFailed(int uid, LPAVListener listener) {
        // Only forwarded; the play stays in the maps until playAVClose.
        if (listener != null) {
            listener.onAVPlayFailed(String.valueOf(uid));
        }
    }

    public void onAVPlayLag(int uid, int lag, LPAVListener listener) {
        if (listener != null) {
            listener.onPlayLag(String.valueOf(uid), lag);
        }
    }

    public void onStreamVideoSizeChanged(int uid, int width, int height) {
        // Keyed by the uid as a string, so the size is stored under the user id. The subject is a
        // PublishSubject and reaches only subscribers already listening.
        LPVideoSizeModel sizeModel = new LPVideoSizeModel(String.valueOf(uid), width, height);
        videoSizeModels.put(sizeModel.mediaId, sizeModel);
        videoSizeSubject.onNext(sizeModel);
    }

    /** The down-link server is gone: every played stream lost its connection. */
    public void onDownserverDisconnect(int error, LPAVListener listener) {
        // The entries stay in playingStreams and the sets, so replayAll or onAVPlaySwitch can play
        // them again later.
        for (String id : playingStreams.keySet()) {
            notifyStreamConnectionChange(id, false);
        }
    }

    // ---- LPPlayer ----

    private void play(String mediaId, LPVideoView videoView) {
        // Every map entry is under the user id; the media model may be null if the room has none
        // for that user yet.
        String id = LPMediaIdUtils.getRealUserIdFromMediaId(mediaId);
        LPAVMediaModel avMediaModel = new LPAVMediaModel();
        avMediaModel.mediaModel = userMediaModels.get(id);
        // Replaces any earlier entry for the user, so playing again does not add a second one.
        playingStreams.put(id, avMediaModel);
        audioPlaying.add(id);
        // A null view means audio only: a view left from an earlier video play is dropped together
        // with its flag, so onAVPlaySuccess then reports audio.
        if (videoView != null) {
            videoViews.put(id, videoView);
            videoPlaying.add(id);
        } else {
            videoViews.remove(id);
            videoPlaying.remove(id);
        }
        // Called even when the id is already playing; the player gets the parsed uid and the view,
        // which is null for audio.
        livePlayer.playAV(uidOf(id), videoView);
    }

    @Override
    public void playAudio(String mediaId) {
        play(mediaId, null);
    }

    @Override
    public void playVideo(String mediaId, LPVideoView videoView) {
        play(mediaId, videoView);
    }

    @Override
    public void playVideo(String mediaId, LPVideoView videoView, LPConstants.VideoDefinition videoDefinition) {
        // The definition is applied after play, so the id is already in playingStreams and
        // mutePlayVideo runs; in the other order it would only be stored.
        play(mediaId, videoView);
        changeVideoDefinition(mediaId, videoDefinition);
    }

    @Override
    public void playAVClose(String mediaId) {
        String id = LPMediaIdUtils.getRealUserIdFromMediaId(mediaId);
        // RTMP streams are checked by the media id as given and closed without touching the legacy
        // player or its maps.
        if (rtmpStreams.isPlaying(mediaId)) {
            stopRtmpStream(mediaId);
            return;
        }
        // closeAV runs even when nothing was played for the user. The close notice goes out only
        // if an entry was removed, so a second close is silent.
        livePlayer.closeAV(uidOf(id));
        videoPlaying.remove(id);
        audioPlaying.remove(id);
        videoViews.remove(id);
        if (playingStreams.remove(id) != null) {
            notifyPlayClose(id);
        }
    }

    @Override
    public boolean isAudioPlaying(String mediaId) {
        return audioPlaying.contains(LPMediaIdUtils.getRealUserIdFromMediaId(mediaId));
    }

    @Override
    public boolean isVideoPlaying(String mediaId) {
        // Also true for a cloud video played under this id by the RTMP player.
        return videoPlaying.contains(LPMediaIdUtils.getRealUserIdFromMediaId(mediaId)) || rtmpStreams.isPlaying(mediaId);
    }

    @Override
    public boolean isRemoteAudioAvailable(String mediaId) {
        // Availability comes from the room's media model, not from the player; with no model the
        // answer is false.
        LPMediaModel model = userMediaModels.get(LPMediaIdUtils.getRealUserIdFromMediaId(mediaId));
        return model != null && model.isAudioOn();
    }

    @Override
    public boolean isRemoteVideoAvailable(String mediaId) {
        LPMediaModel model = userMediaModels.get(LPMediaIdUtils.getRealUserIdFromMediaId(mediaId));
        return model != null && model.isVideoOn();
    }

    /** No RTC engine on this path. */
    @Override
    public void setWebrtcEngine(BJYRtcEngine engine) {
    }

    /** A user publishes one video here: there is no low stream to choose. */
    @Override
    public void setRemoteVideoStreamType(String mediaId, BJYRtcCommon.DualStreamType streamType) {
    }

    @Override
    public LPConstants.VideoDefinition getVideoDefinition(String mediaId) {
        LPConstants.VideoDefinition definition = definitions.get(LPMediaIdUtils.getRealUserIdFromMediaId(mediaId));
        // HD when nothing was asked for the user.
        return definition == null ? LPConstants.VideoDefinition.HD : definition;
    }

    /** Audio only plays the user without video; another definition plays the video again. */
    @Override
    public void changeVideoDefinition(String mediaId, LPConstants.VideoDefinition videoDefinition) {
        String id = LPMediaIdUtils.getRealUserIdFromMediaId(mediaId);
        // Stored even when the user is not playing, but applied only to a played stream; a later
        // play through playVideo without a definition does not apply it.
        definitions.put(id, videoDefinition);
        if (playingStreams.containsKey(id)) {
            // Audio mutes the played video and any other definition unmutes it; SD and HD both
            // just unmute, with no change of stream.
            livePlayer.mutePlayVideo(uidOf(id), videoDefinition == LPConstants.VideoDefinition.Audio);
        }
    }

    @Override
    public void muteRemoteAudio(String mediaId, boolean isMute) {
        // The mediaId is parsed straight to a uid and no map is checked, so an id that is not
        // being played still reaches the player.
        livePlayer.mutePlayAudio(uidOf(mediaId), isMute);
    }

    @Override
    public void muteRemoteVideo(String mediaId, boolean isMute) {
        livePlayer.mutePlayVideo(uidOf(mediaId), isMute);
    }

    @Override
    public void muteAllRemoteVideo(boolean isMute) {
        // Only streams played now are muted; no flag is stored, so later plays are not muted.
        for (String id : playingStreams.keySet()) {
            muteRemoteVideo(id, isMute);
        }
    }

    @Override
    public void muteAllRemoteAudio(boolean isMute) {
        for (String id : playingStreams.keySet()) {
            muteRemoteAudio(id, isMute);
        }
    }

    @Override
    public ConcurrentHashMap<String, LPAVMediaModel> getChmUserStream() {
        // The live map itself, so the caller sees later plays and closes.
        return playingStreams;
    }

    @Override
    public Observable<LPVideoSizeModel> getObservableOfVideoSizeChange() {
        return videoSizeSubject;
    }

    @Override
    public void setCDNResolution(LPConstants.LPCDNResolution lpCDNResolution) {
        cdnResolution = lpCDNResolution;
    }

    @Override
    public boolean switchCDNOfMixStream(int index) {
        // There is no mixed stream here: switching always fails, and the count, index and list are
        // zero or empty.
        return false;
    }

    @Override
    public int getCDNIndexOfMixStream() {
        return 0;
    }

    @Override
    public int getCDNCountOfMixStream() {
        return 0;
    }

    @Override
    public List<LPLoginModel.LPNetworkCDN> getCDNListOfMixStream() {
        return new ArrayList<>();
    }

    @Override
    public Observable<Integer> getObservableOfCDNCountOfMixStream() {
        // Emits 0 once and completes.
        return Observable.just(0);
    }

    @Override
    public Flowable<LPConstants.LPLinkType> getObservableOfPresenterUpStreamLinkType() {
        return presenterLinkType.newObservableOfParameterChanged();
    }

    @Override
    public void setPlayTcpWitIjk(boolean forceTcpWithIjk) {
        playTcpWithIjk = forceTcpWithIjk;
    }

    /** The index-th played stream: its user id and the down-link server it comes from. */
    @Override
    public Map<Object, Object> getStreamInfo(int index) {
        Map<Object, Object> info = new HashMap<>();
        List<String> ids = new ArrayList<>(playingStreams.keySet());
        // An out-of-range index gives an empty map. The index follows the key order of the
        // ConcurrentHashMap, which is not fixed and can change as streams come and go.
        if (index >= 0 && index < ids.size()) {
            info.put("user_id", ids.get(index));
            // The link type and server are the player's current ones, the same for every stream.
            info.put("link_type", linkType.getParameter());
            LPIpAddress server = currentDownLinkServer();
            if (server != null) {
                info.put("server", server);
            }
        }
        return info;
    }

    private LPIpAddress currentDownLinkServer() {
        List<LPIpAddress> servers = serverInfo.downLinkServerList;
        // The modulo keeps the index inside a list that shrank: index 3 with two servers picks
        // server 1. No list, or an empty one, gives null.
        return servers == null || servers.isEmpty() ? null : servers.get(downLinkServerIndex % servers.size());
    }

    /** The played streams are played again over the new link. */
    @Override
    public boolean setLinkType(LPConstants.LPLinkType lpLinkType) {
        // For the same type nothing is replayed and the answer is false.
        if (lpLinkType == linkType.getParameter()) {
            return false;
        }
        // Observers are told before the streams are replayed.
        linkType.setParameter(lpLinkType);
        replayAll();
        return true;
    }

    private void replayAll() {
        // Runs over a copy of the keys, so the set is fixed for the loop. Each stream is closed,
        // then played again into its kept view; a null view gives audio only.
        for (String id : new ArrayList<>(playingStreams.keySet())) {
            livePlayer.closeAV(uidOf(id));
            livePlayer.playAV(uidOf(id), videoViews.get(id));
        }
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
    public void enableSpeakerPhone(boolean open) {
        // The speakerphone is a device setting, so it applies to all played audio; a null service
        // is skipped.
        AudioManager audioManager = (AudioManager) sdkContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(open);
        }
    }

    /** Plays over TCP from the CDN. */
    @Override
    public boolean setLinkTypeTcpWithCdn(String streamName) {
        // True when it switched to TCP now or was already on TCP, and only a real switch replays
        // the streams. Example: already on TCP, setLinkType returns false and the second test
        // gives true.
        return setLinkType(LPConstants.LPLinkType.TCP) || linkType.getParameter() == LPConstants.LPLinkType.TCP;
    }

    /** Moves to the next down-link server of the list, when there is another. */
    @Override
    public boolean switchUdpDownLinkServer() {
        List<LPIpAddress> servers = serverInfo.downLinkServerList;
        // With fewer than two servers there is none to move to.
        if (servers == null || servers.size() < 2) {
            return false;
        }
        // The index cycles: with three servers it goes 0, 1, 2, 0. getStreamInfo reports the
        // server at this index.
        downLinkServerIndex = (downLinkServerIndex + 1) % servers.size();
        // Each played stream is closed and played again.
        replayAll();
        return true;
    }

    // ---- RTMP streams (cloud videos) ----

    @Override
    public void playVideoOfRtmpStream(String videoId, LPVideoView videoView) {
        // Cloud videos are left to the RTMP player and are not put in playingStreams here.
        rtmpStreams.play(videoId, videoView);
    }

    @Override
    public void playAudioOfRtmpStream(String videoId) {
        rtmpStreams.play(videoId, null);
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

    @Override
    public void replay(String videoId) {
        rtmpStreams.restart(videoId);
    }

    @Override
    public void leaveRoom() {
        // Runs over a copy because playAVClose removes each entry; every stream is closed through
        // playAVClose.
        for (String id : new ArrayList<>(playingStreams.keySet())) {
            playAVClose(id);
        }
    }

    @Override
    public void release() {
        // Streams are closed first, so listeners hear of each close before the base class is
        // released.
        leaveRoom();
        rtmpStreams.release();
        super.release();
    }
}
