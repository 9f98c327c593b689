/*
 * Shared base for players that caches which remote users currently have media and passes each
 * change on to the subclass. The constructor subscribes to the media and extended-media streams
 * and to cloud-video broadcasts. Each event first updates userMediaModels, then calls
 * processMediaModel or processCloudVideoModel. Subclasses call the notify methods to reach
 * registered listeners, and push volume and loss-rate values into subjects that callers observe.
 * release disposes both subscriptions and nulls sdkContext.
 */
package com.baijiayun.livecore.wrapper.impl;

import io.reactivex.disposables.Disposable;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPVideoSizeModel;
import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;

import androidx.annotation.CallSuper;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Flowable;

import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class LPPlayerBase implements LPPlayer {

    public static final int PLAY_STATE_0 = 0;
    public static final int PLAY_STATE_1 = 1;
    public static final int PLAY_STATE_2 = 2;
    public static final int PLAY_STATE_3 = 3;
    public static final int PLAY_STATE_4 = 4;
    public static final int PLAY_STATE_5 = 5;

    /**
     * Set to null by release; getMediaKey and updateMediaModel dereference it, so they must not
     * run after release.
     */
    public LPSDKContext sdkContext;
    /**
     * A plain ArrayList walked by every notify method; addPlayerListener keeps its entries unique.
     */
    public ArrayList<LPPlayerListener> listeners;
    /**
     * Keys come from getMediaKey: the media id under WebRTC, otherwise the real user id.
     * Cloud-video entries use the sender id followed by "_4".
     */
    public ConcurrentHashMap<String, LPMediaModel> userMediaModels;

    public ConcurrentHashMap<String, LPVideoView> videoViews;
    public ConcurrentHashMap<String, LPVideoSizeModel> videoSizeModels;

    private Disposable mediaSubscription;
    private Disposable cloudVideoSubscription;

    private LPKVOSubject<BJYRtcEventObserver.RemoteStreamStats> downLinkLossRateSubject;
    /**
     * Entries are created lazily per media id, the first time a caller asks for that id's stream.
     */
    private ConcurrentHashMap<String, LPKVOSubject<LPConstants.VolumeLevel>> volumeSubjects;
    private ConcurrentHashMap<String, LPKVOSubject<LPConstants.MediaNetworkQuality>> networkQualitySubjects;

    /**
     * Subscribes inside the constructor, so sdkContext must already supply its media and global
     * view models.
     */
    public LPPlayerBase(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;

        listeners = new ArrayList<>();
        userMediaModels = new ConcurrentHashMap<>();
        videoViews = new ConcurrentHashMap<>();
        videoSizeModels = new ConcurrentHashMap<>();
        downLinkLossRateSubject = new LPKVOSubject<>();
        volumeSubjects = new ConcurrentHashMap<>();
        networkQualitySubjects = new ConcurrentHashMap<>();

        subscribeObservers();
    }

    public abstract void processMediaModel(LPMediaModel mediaModel);

    public abstract void processCloudVideoModel(LPPlayCloudVideoModel model);

    private void subscribeObservers() {
        // Base and extended media events share one handler, which runs on the thread the source
        // emits on. Cloud-video events below are moved to the main thread.
        mediaSubscription = sdkContext.getMediaVM().getObservableOfMedia()
                .mergeWith(sdkContext.getMediaVM().getObservableOfMediaExt())
                .subscribe(mediaModel -> onMediaModelChanged(mediaModel));

        cloudVideoSubscription = sdkContext.getGlobalVM().getObservableOfPlayCloudVideo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCloudVideoChanged);
    }

    private void onMediaModelChanged(LPMediaModel mediaModel) throws Exception {
        String userId = getMediaKey(mediaModel);
        // A model is dropped only when video and audio are both off, keepAlive is false, and it is
        // not the presenter's MainCamera. For example, a presenter whose main camera turns off
        // stays cached.
        if (!mediaModel.isVideoOn() && !mediaModel.isAudioOn() && !mediaModel.keepAlive && !(sdkContext.getSpeakQueueVM().isPresenterUser(mediaModel.user) && mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera)) {
            userMediaModels.remove(userId);
        } else {
            userMediaModels.put(userId, mediaModel);
        }
        // The cache is updated before this call, so the subclass already sees the new state.
        this.processMediaModel(mediaModel);
    }

    private void onCloudVideoChanged(LPPlayCloudVideoModel model) throws Exception {
        // Cached replays of the broadcast are ignored when the sender is no longer in the
        // online-user list.
        if (model.isFromBroadcastCache) {
            if (((LPUserModel) sdkContext.getOnlineUserVM().getUserById(model.fromId)) == null) return;
        }
        // For fromId "123" the key is "123_4". If status is nonzero and no model exists under that
        // key, a teacher model with audio and video on and media id "4" is stored, so later
        // lookups find it.
        String userId = model.fromId + "_4";
        if (model.status != 0 && userMediaModels.get(userId) == null) {
            LPMediaModel modelNew = new LPMediaModel();
            modelNew.videoOn = true;
            modelNew.audioOn = true;
            LPUserModel userModel = new LPUserModel();
            userModel.number = userModel.userId = model.fromId;
            userModel.type = LPConstants.LPUserType.Teacher;
            modelNew.user = userModel;
            modelNew.mediaId = String.valueOf(4);
            userMediaModels.put(userId, modelNew);
        }
        this.processCloudVideoModel(model);
    }

    //keyed by media id under WebRTC, otherwise by the real user id
    private String getMediaKey(LPMediaModel mediaModel) {
        if (sdkContext.getAVManager().isUseWebRTC()) {
            return mediaModel.getMediaId();
        } else {
            return LPMediaIdUtils.getRealUserIdFromMediaId(mediaModel.getMediaId());
        }
    }

    /**
     * Listeners are called in registration order, on the caller's thread.
     */
    public void notifyReadyToPlay(String mediaId) {
        for (LPPlayerListener listener : listeners) {
            listener.onReadyToPlay(mediaId);
        }
    }

    public void notifyPlayVideoSuccess(String mediaId) {
        for (LPPlayerListener listener : listeners) {
            listener.onPlayVideoSuccess(mediaId);
        }
    }

    public void notifyPlayAudioSuccess(String mediaId) {
        for (LPPlayerListener listener : listeners) {
            listener.onPlayAudioSuccess(mediaId);
        }
    }

    public void notifyPlayClose(String mediaId) {
        for (LPPlayerListener listener : listeners) {
            listener.onPlayClose(mediaId);
        }
    }

    public void notifyStreamConnectionChange(String mediaId, boolean connected) {
        for (LPPlayerListener listener : listeners) {
            listener.onStreamConnectionChange(mediaId, connected);
        }
    }

    @Override
    public final void addPlayerListener(LPPlayerListener playerListener) {
        if (!listeners.contains(playerListener)) {
            listeners.add(playerListener);
        }
    }

    @Override
    public final ConcurrentHashMap<String, LPMediaModel> getChmUserMediaModel() {
        return userMediaModels;
    }

    @Override
    public Flowable<BJYRtcEventObserver.RemoteStreamStats> getObservableOfDownLinkLossRate() {
        return downLinkLossRateSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPConstants.MediaNetworkQuality> getObservableOfNetworkQuality(String mediaId) {
        // Repeated calls for the same id share one subject, so every observer of that id draws
        // from the same values.
        LPKVOSubject<LPConstants.MediaNetworkQuality> subject = networkQualitySubjects.get(mediaId);
        if (subject == null) {
            subject = new LPKVOSubject<>();
            networkQualitySubjects.put(mediaId, subject);
        }
        return subject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPConstants.VolumeLevel> getObservableOfVolume(String mediaId) {
        LPKVOSubject<LPConstants.VolumeLevel> subject = volumeSubjects.get(mediaId);
        if (subject == null) {
            subject = new LPKVOSubject<>();
            volumeSubjects.put(mediaId, subject);
        }
        return subject.newObservableOfParameterChanged();
    }

    @Override
    @CallSuper
    public void release() {
        LPRxUtils.dispose(mediaSubscription);
        LPRxUtils.dispose(cloudVideoSubscription);

        videoViews.clear();
        listeners.clear();
        userMediaModels.clear();

        sdkContext = null;
    }

    @Override
    public final void removePlayerListener(LPPlayerListener playerListener) {
        listeners.remove(playerListener);
    }

    /**
     * 更新mediaModel
     */
    public void updateMediaModel(LPMediaModel mediaModel) {
        // Uses the same keep-or-drop rule as onMediaModelChanged, but does not call
        // processMediaModel, so the subclass is not told of the change.
        String userId = getMediaKey(mediaModel);
        if (!mediaModel.isVideoOn() && !mediaModel.isAudioOn() && !mediaModel.keepAlive && !(sdkContext.getSpeakQueueVM().isPresenterUser(mediaModel.user) && mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera)) {
            userMediaModels.remove(userId);
        } else {
            userMediaModels.put(userId, mediaModel);
        }
    }

    // by default only refreshes the cached media model
    public void syncMediaModel(LPMediaModel mediaModel) {
        updateMediaModel(mediaModel);
    }

    /**
     * 更新音量
     */
    public void setVolumeLevel(String mediaId, LPConstants.VolumeLevel level) {
        // Only ids that already have a subject from getObservableOfVolume receive the level; for
        // any other id it is discarded.
        LPKVOSubject<LPConstants.VolumeLevel> subject = volumeSubjects.get(mediaId);
        if (subject != null) {
            subject.setParameter(level);
        }
    }

    public void setDownLinkLossRate(BJYRtcEventObserver.RemoteStreamStats stats) {
        // Loss-rate stats go to one shared subject, whichever stream they describe.
        downLinkLossRateSubject.setParameter(stats);
    }
}
