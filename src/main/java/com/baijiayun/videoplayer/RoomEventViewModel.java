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
    public cw.e_2<LPMockClearCacheModel> clearCacheSubject;
    public cw.e_2<LPResRoomModel> roomSubject;
    public cw.e_2<Boolean> shareDesktopSubject;
    public cw.e_2<LPJsonModel> jsonSubject;
    public cw.e_2<Void> voidEventSubject;
    public cw.e_2<Void> voidSignalSubject;
    public cw.e_2<Boolean> playMediaSubject;
    public cw.e_2<Boolean> playingSubject;
    public cw.e_2<LPSpeakInviteModel> inviteSubject;
    public cw.e_2<Void> voidNoticeSubject;
    public cw.e_2<LPPlayCloudVideoModel> cloudVideoSubject;
    public cw.e_2<LPDocViewUpdateModel> docViewSubject;
    public cw.e_2<Float> scrollSubject;

    public RoomEventViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
        initSubjects();
    }

    /**
     * Subjects are created before the subscriptions below because the handlers push into them as
     * soon as events arrive.
     */
    public void initSubjects() {
        clearCacheSubject = cw.e_2.h();
        shareDesktopSubject = cw.e_2.h();
        jsonSubject = cw.e_2.h();
        voidEventSubject = cw.e_2.h();
        voidSignalSubject = cw.e_2.h();
        playMediaSubject = cw.e_2.h();
        playingSubject = cw.e_2.h();
        inviteSubject = cw.e_2.h();
        voidNoticeSubject = cw.e_2.h();
        roomSubject = cw.e_2.h();
        cloudVideoSubject = cw.e_2.h();
        docViewSubject = cw.e_2.h();
        scrollSubject = cw.e_2.h();
        // Live broadcasts are routed by key in handleJsonModel.
        disposables.b(getSdkContext().getRoomServer()
                .getObservableOfBroadcastReceive()
                .c6(this::handleJsonModel, Throwable::printStackTrace));
        // Cached broadcasts only feed the playing state. Keys other than play_media are ignored.
        disposables.b(getSdkContext().getRoomServer()
                .getObservableOfBroadcastCache()
                .b6(this::handlePlayMedia));
        disposables.b(getSdkContext().getRoomServer()
                .getObservableOfMockClearCache()
                .l4()
                .b6(this::handleClearCache));
        disposables.b(getSdkContext().getRoomServer()
                .getObservableOfCustomCastCache()
                .f4(getSdkContext().getRoomServer().getObservableOfCustomCastReceive())
                .h4(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .b6(this::handleCustomCast));
        disposables.b(getSdkContext().getRoomServer().getObservableOfDocUpdate()
                .h4(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .b6(this::handleScroll));
    }

    /**
     * Each key's value is parsed in its own try, so a malformed value drops only that message.
     * Unknown keys are ignored.
     */
    private void handleJsonModel(LPJsonModel jsonModel) throws Exception {
        String key = jsonModel.data.Q("key").z();

        if ("share_desktop".equals(key)) {
            try {
                boolean sharing = jsonModel.data.Q("value").r().Q("sharing").f();
                playMediaSubject.onNext(sharing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("play_media".equals(key)) {
            try {
                boolean playing = jsonModel.data.Q("value").r().Q("playing").f();
                playingSubject.onNext(playing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("play_cloud_video".equals(key)) {
            try {
                dn.n_2 node = jsonModel.data.Q("value").r();
                cloudVideoSubject.onNext(PBJsonUtils.parseJsonObject(node, LPPlayCloudVideoModel.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if("doc_view_update".equals(key)){
            try {
                dn.n_2 value = jsonModel.data.Q("value").r();
                docViewSubject.onNext(PBJsonUtils.parseJsonObject(value, LPDocViewUpdateModel.class));
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void handleClearCache(LPMockClearCacheModel model) throws Exception {
        clearCacheSubject.onNext(model);
    }

    /**
     * value may be a string or an object. The first try returns on an empty string. If value
     * cannot be read as a string, the exception is swallowed and parsing falls through to the
     * object form.
     */
    private void handlePlayMedia(LPJsonModel jsonModel) throws Exception {
        String key = jsonModel.data.Q("key").z();
        if ("play_media".equals(key)) {
            // an empty string value carries no playing state
            try {
                if (TextUtils.isEmpty(jsonModel.data.Q("value").z())) {
                    return;
                }
            } catch (Exception e) {
            }
            try {
                boolean playing = jsonModel.data.Q("value").r().Q("playing").f();
                playingSubject.onNext(playing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleCustomCast(LPJsonModel jsonModel) throws Exception {
        jsonSubject.onNext(jsonModel);
    }

    /**
     * A "first" field resets the scroll to 0 and ignores extra. Otherwise scroll_top from extra is
     * forwarded as-is, and a missing extra sends nothing.
     */
    private void handleScroll(LPJsonModel model){
        if(model.data.Q("first") != null) {
            scrollSubject.onNext(0f);
            return;
        }
        dn.n_2 extra = model.data.Q("extra").r();
        if(extra != null){
            scrollSubject.onNext(extra.Q("scroll_top").k());
        }
    }

    /**
     * super.disposeAll() runs first, then every subject is completed so subscribers receive
     * completion.
     */
    @Override
    public void disposeAll() {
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

    public cw.e_2<Boolean> getPlayingObservable() {
        return playingSubject;
    }

    public cw.e_2<LPJsonModel> getJsonObservable() {
        return jsonSubject;
    }

    public cw.e_2<LPMockClearCacheModel> getClearCacheObservable() {
        return clearCacheSubject;
    }

    public cw.e_2<Float> getScrollObservable(){return scrollSubject;}

    public cw.e_2<LPPlayCloudVideoModel> getCloudVideoObservable(){return cloudVideoSubject;}
}
