/*
 * Turns room-server signal streams into typed PublishSubjects that playback views subscribe to.
 * The constructor calls initSubjects, which creates every subject before subscribing to five
 * server streams, so a handler never pushes into an unassigned field. Live broadcasts are routed
 * by key to the share-desktop, playing, cloud-video and doc-view subjects; cached broadcasts only
 * feed the playing state; clear-cache models are passed through; cached and live custom casts are
 * merged and forwarded on the main thread; doc updates become scroll positions. disposeAll calls
 * the base disposeAll, then completes every subject so subscribers see onComplete.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.LPDocViewUpdateModel;
import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPPlayCloudVideoModel;
import com.baijiayun.playback.bean.models.LPSpeakInviteModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.PBJsonUtils;

public class RoomEventViewModel extends BaseViewModel2 {
    public io.reactivex.subjects.PublishSubject<LPMockClearCacheModel> clearCacheSubject;
    public io.reactivex.subjects.PublishSubject<LPResRoomModel> roomSubject;
    public io.reactivex.subjects.PublishSubject<Boolean> shareDesktopSubject;
    public io.reactivex.subjects.PublishSubject<LPJsonModel> jsonSubject;
    public io.reactivex.subjects.PublishSubject<Void> voidEventSubject;
    public io.reactivex.subjects.PublishSubject<Void> voidSignalSubject;
    public io.reactivex.subjects.PublishSubject<Boolean> playMediaSubject;
    public io.reactivex.subjects.PublishSubject<Boolean> playingSubject;
    public io.reactivex.subjects.PublishSubject<LPSpeakInviteModel> inviteSubject;
    public io.reactivex.subjects.PublishSubject<Void> voidNoticeSubject;
    public io.reactivex.subjects.PublishSubject<LPPlayCloudVideoModel> cloudVideoSubject;
    public io.reactivex.subjects.PublishSubject<LPDocViewUpdateModel> docViewSubject;
    public io.reactivex.subjects.PublishSubject<Float> scrollSubject;

    public RoomEventViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
        initSubjects();
    }

    public void initSubjects() {
        clearCacheSubject = io.reactivex.subjects.PublishSubject.create();
        shareDesktopSubject = io.reactivex.subjects.PublishSubject.create();
        jsonSubject = io.reactivex.subjects.PublishSubject.create();
        voidEventSubject = io.reactivex.subjects.PublishSubject.create();
        voidSignalSubject = io.reactivex.subjects.PublishSubject.create();
        playMediaSubject = io.reactivex.subjects.PublishSubject.create();
        playingSubject = io.reactivex.subjects.PublishSubject.create();
        inviteSubject = io.reactivex.subjects.PublishSubject.create();
        voidNoticeSubject = io.reactivex.subjects.PublishSubject.create();
        roomSubject = io.reactivex.subjects.PublishSubject.create();
        cloudVideoSubject = io.reactivex.subjects.PublishSubject.create();
        docViewSubject = io.reactivex.subjects.PublishSubject.create();
        scrollSubject = io.reactivex.subjects.PublishSubject.create();
        // An exception thrown by handleJsonModel, such as for a message without "key", reaches
        // this error consumer and is printed; as with any Rx stream, the subscription ends after
        // that error.
        disposables.add(getSdkContext().getRoomServer()
                .getObservableOfBroadcastReceive()
                .subscribe(this::handleJsonModel, Throwable::printStackTrace));
        disposables.add(getSdkContext().getRoomServer()
                .getObservableOfBroadcastCache()
                .subscribe(this::handlePlayMedia));
        // Buffers every clear-cache model while the consumer is slower, so none are dropped.
        disposables.add(getSdkContext().getRoomServer()
                .getObservableOfMockClearCache()
                .onBackpressureBuffer()
                .subscribe(this::handleClearCache));
        // Cached and live custom casts share one handler, and observeOn delivers them to
        // jsonSubject subscribers on the Android main thread.
        disposables.add(getSdkContext().getRoomServer()
                .getObservableOfCustomCastCache()
                .mergeWith(getSdkContext().getRoomServer().getObservableOfCustomCastReceive())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleCustomCast));
        disposables.add(getSdkContext().getRoomServer().getObservableOfDocUpdate()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleScroll));
    }

    private void handleJsonModel(LPJsonModel jsonModel) throws Exception {
        // This read is outside any try, so a missing key fails the whole call; keys matching none
        // of the branches below are ignored.
        String key = jsonModel.data.get("key").getAsString();

        if ("share_desktop".equals(key)) {
            try {
                // Each branch parses inside its own try, so a malformed value is printed and
                // dropped while the stream keeps running.
                boolean sharing = jsonModel.data.get("value").getAsJsonObject().get("sharing").getAsBoolean();
                shareDesktopSubject.onNext(sharing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("play_media".equals(key)) {
            try {
                boolean playing = jsonModel.data.get("value").getAsJsonObject().get("playing").getAsBoolean();
                playingSubject.onNext(playing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("play_cloud_video".equals(key)) {
            try {
                com.google.gson.JsonObject node = jsonModel.data.get("value").getAsJsonObject();
                // parseJsonObject maps the "value" object onto the model class before it is
                // emitted.
                cloudVideoSubject.onNext(PBJsonUtils.parseJsonObject(node, LPPlayCloudVideoModel.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if("doc_view_update".equals(key)){
            try {
                com.google.gson.JsonObject value = jsonModel.data.get("value").getAsJsonObject();
                docViewSubject.onNext(PBJsonUtils.parseJsonObject(value, LPDocViewUpdateModel.class));
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void handleClearCache(LPMockClearCacheModel model) throws Exception {
        clearCacheSubject.onNext(model);
    }

    private void handlePlayMedia(LPJsonModel jsonModel) throws Exception {
        String key = jsonModel.data.get("key").getAsString();
        if ("play_media".equals(key)) {
            // an empty string value carries no playing state
            try {
                // When "value" is a string primitive that is empty the method returns; when
                // "value" is an object, getAsString throws, and the empty catch lets control fall
                // through to the object parsing below.
                if (TextUtils.isEmpty(jsonModel.data.get("value").getAsString())) {
                    return;
                }
            } catch (Exception e) {
            }
            try {
                boolean playing = jsonModel.data.get("value").getAsJsonObject().get("playing").getAsBoolean();
                playingSubject.onNext(playing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleCustomCast(LPJsonModel jsonModel) throws Exception {
        jsonSubject.onNext(jsonModel);
    }

    private void handleScroll(LPJsonModel model){
        // A "first" field resets the scroll to 0 whatever else the message holds; otherwise
        // scroll_top is read from "extra", and nothing is emitted when "extra" is absent.
        if(model.data.get("first") != null) {
            scrollSubject.onNext(0f);
            return;
        }
        com.google.gson.JsonObject extra = model.data.get("extra") != null ? model.data.get("extra").getAsJsonObject() : null;
        if(extra != null){
            scrollSubject.onNext(extra.get("scroll_top").getAsFloat());
        }
    }

    @Override
    public void disposeAll() {
        // The base disposal runs before the subjects complete.
        super.disposeAll();
        disposeSubjects();
    }

    public final void disposeSubjects() {
        clearCacheSubject.onComplete();
        roomSubject.onComplete();
        shareDesktopSubject.onComplete();
        jsonSubject.onComplete();
        voidEventSubject.onComplete();
        voidSignalSubject.onComplete();
        playingSubject.onComplete();
        playMediaSubject.onComplete();
        inviteSubject.onComplete();
        voidNoticeSubject.onComplete();
        cloudVideoSubject.onComplete();
        docViewSubject.onComplete();
        scrollSubject.onComplete();
    }

    public io.reactivex.subjects.PublishSubject<Boolean> getPlayingObservable() {
        return playingSubject;
    }

    public io.reactivex.subjects.PublishSubject<LPJsonModel> getJsonObservable() {
        return jsonSubject;
    }

    public io.reactivex.subjects.PublishSubject<LPMockClearCacheModel> getClearCacheObservable() {
        return clearCacheSubject;
    }

    public io.reactivex.subjects.PublishSubject<Float> getScrollObservable(){return scrollSubject;}

    public io.reactivex.subjects.PublishSubject<LPPlayCloudVideoModel> getCloudVideoObservable(){return cloudVideoSubject;}
}
