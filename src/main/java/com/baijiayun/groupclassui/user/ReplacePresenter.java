/*
 * Tracks room membership and media events for the active-user replace view and tells the listener
 * when its data must refresh. subscribe wires online-user, active-user, speak-queue and router
 * attach events to handlers on the Android main thread. The handlers compare list sizes with the
 * cached counts lastOnlineUserCount and lastActiveUserCount to decide whether to call
 * notifyActiveUserDataChange or notifyUserDataChange. The cached media control of the current user
 * also feeds isSelfAudioOn and isSelfVideoOn, and destroy disposes the subscriptions that
 * subscribe registered.
 */
package com.baijiayun.groupclassui.user;

import android.text.TextUtils;

import io.reactivex.disposables.CompositeDisposable;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.dialog.FullAndReplaceListener;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.utils.LPRxUtils;

import java.util.Iterator;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ReplacePresenter implements BasePresenter {

    private IUserInteractionListener listener;
    private IRouter router;
    /**
     * Created anew by each subscribe call and holds every subscription, so destroy can release
     * them together.
     */
    public CompositeDisposable disposables;
    private IMediaControlModel iMediaControlModel;
    // 上次的在线用户数（不含老师），用来判断人员变化
    private int lastOnlineUserCount = -1;
    /**
     * Active-user count last acted on: set as a baseline at the end of subscribe, then compared by
     * the add, remove and publish handlers.
     */
    private int lastActiveUserCount = 0;

    public ReplacePresenter(IUserInteractionListener listener, IRouter router) {
        // The listener must actually be a FullAndReplaceListener, or this cast throws
        // ClassCastException at construction.
        this.listener = (FullAndReplaceListener) listener;
        this.router = router;
    }


    private void onOnlineUsersChanged(List<IUserModel> list) throws Exception {
        // Drops the first teacher from the emitted list, changing that list in place, so every
        // count below covers non-teachers only.
        IUserModel needDelete = null;
        for (IUserModel iUserModel : list) {
            if (iUserModel.getType() == LPConstants.LPUserType.Teacher) {
                needDelete = iUserModel;
                break;
            }
        }
        list.remove(needDelete);

        if (listener != null) {
            // Because lastOnlineUserCount starts at -1, the first emission never notifies. After
            // that, a shrink (5 to 4) or an equal size (5 to 5) notifies, while growth (5 to 6)
            // only updates the count and leaves additions to the active-user handlers.
            if (lastOnlineUserCount > list.size()) {
                // 人数减小了，不论是谁上课，一定发生人员退出，返回到默认状态
                listener.notifyActiveUserDataChange();
            } else if (lastOnlineUserCount == list.size()) {
                // 改变排序、头像丢失
                listener.notifyActiveUserDataChange();
            }
        }

        lastOnlineUserCount = list.size();

    }


    /**
     * Notifies only when a non-teacher joins and the active list has grown past the cached count.
     * The count is updated only when notifying, so repeated events at the same size stay silent.
     */
    private void onActiveUserAdded(LPResRoomUserInModel resRoomUserInModel) throws Exception {
        if (listener != null) {
            if(resRoomUserInModel.getUser().getType() != LPConstants.LPUserType.Teacher) {
                int curActiveCount = router.getLiveRoom().getOnlineUserVM().getActiveUserList().size();
                if(lastActiveUserCount < curActiveCount) {
                    listener.notifyActiveUserDataChange();
                    lastActiveUserCount = curActiveCount;
                }
            }
        }
    }

    /**
     * Mirrors onActiveUserAdded: a non-teacher removal notifies only when the active list has
     * shrunk below the cached count.
     */
    private void onActiveUserRemoved(LPResRoomUserInModel resRoomUserInModel) throws Exception {
        if (listener != null) {
            if(resRoomUserInModel.getUser().getType() != LPConstants.LPUserType.Teacher) {
                int curActiveCount = router.getLiveRoom().getOnlineUserVM().getActiveUserList().size();
                if(lastActiveUserCount > curActiveCount) {
                    listener.notifyActiveUserDataChange();
                    lastActiveUserCount = curActiveCount;
                }
            }
        }
    }



    /**
     * When a speak request is not agreed, asks the online user view model to load users again.
     */
    private void onSpeakResponse(IMediaControlModel mediaControlModel) throws Exception {
        if (!mediaControlModel.isApplyAgreed()) {
            router.getLiveRoom().getOnlineUserVM().loadMoreUser();
        }
    }

    /**
     * Unlike onActiveUserAdded, the cached count is refreshed on every publish, even when it fell,
     * but only growth triggers notifyActiveUserDataChange.
     */
    private void onMediaPublished(IMediaModel iMediaModel) throws Exception {
        int curActiveCount = router.getLiveRoom().getOnlineUserVM().getActiveUserList().size();
        if(lastActiveUserCount < curActiveCount) {
            listener.notifyActiveUserDataChange();
        }
        lastActiveUserCount = curActiveCount;
        // Any non-teacher publishing also refreshes per-user data, whatever the count did.
        if(iMediaModel.getUser().getType() != LPConstants.LPUserType.Teacher) {
            listener.notifyUserDataChange();
        }
    }

    /**
     * Caches the control only when it targets the current user and ignores all others, so the
     * field holds this user's last known control or null.
     */
    private void onMediaControlChanged(IMediaControlModel iMediaControlModel) throws Exception {
        if (iMediaControlModel.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser()
                .getUserId())) {
            this.iMediaControlModel = iMediaControlModel;
        }
    }

    /**
     * Attach events from the router refresh user data only once a media control for the current
     * user has been cached.
     */
    private void onAttachVideoEvent(Object ignored) throws Exception {
        if (iMediaControlModel != null && iMediaControlModel.getUser().getUserId().equals(router.getLiveRoom()
                .getCurrentUser().getUserId())) {
            if (listener != null) {
                listener.notifyUserDataChange();
            }
        }
    }

    private void onAttachAudioEvent(Object ignored) throws Exception {
        if (iMediaControlModel != null && iMediaControlModel.getUser().getUserId().equals(router.getLiveRoom()
                .getCurrentUser().getUserId())) {
            if (listener != null) {
                listener.notifyUserDataChange();
            }
        }
    }

    @Override
    public void destroy() {
        LPRxUtils.dispose(disposables);
    }


    /**
     * A null or empty custom label falls back to the built-in default text.
     */
    public String getAssistantCustomLabelText() {
        return TextUtils.isEmpty(router.getLiveRoom().getCustomizeAssistantLabel()) ? "助教" : router.getLiveRoom().getCustomizeAssistantLabel();
    }

    public IRouter getRouter() {
        return router;
    }

    /**
     * True when the local recorder has audio attached, or when the cached control for the current
     * user reports audio on; either source alone is enough.
     */
    public boolean isSelfAudioOn() {
        if ((router.getLiveRoom().getRecorder().isAudioAttached())
                || (iMediaControlModel != null
                && iMediaControlModel.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId()) && iMediaControlModel.isAudioOn())) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isSelfAudioOn, using video attachment and the video flag.
     */
    public boolean isSelfVideoOn() {
        if ((router.getLiveRoom().getRecorder().isVideoAttached())
                || (iMediaControlModel != null
                && iMediaControlModel.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId()) && iMediaControlModel.isVideoOn())) {
            return true;
        }
        return false;
    }

    @Override
    public void setRouter(IRouter router) {
        this.router = router;
    }

    @Override
    public void subscribe() {
        // Every handler below is observed on the Android main thread, so the handlers update the
        // counters only there.
        disposables = new CompositeDisposable();
        disposables.add(router.getLiveRoom().getOnlineUserVM().getObservableOfOnlineUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> onOnlineUsersChanged(list)));

        disposables.add(router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resRoomUserInModel -> onActiveUserAdded(resRoomUserInModel)));
        disposables.add(router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resRoomUserInModel -> onActiveUserRemoved(resRoomUserInModel)));
        disposables.add(router.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaControlModel -> onSpeakResponse(mediaControlModel)));
        disposables.add(router.getLiveRoom().getSpeakQueueVM().getObservableOfMediaPublish()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iMediaModel -> onMediaPublished(iMediaModel)));
        disposables.add(router.getLiveRoom().getSpeakQueueVM().getObservableOfMediaControl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaControlModel -> onMediaControlChanged(mediaControlModel)));

        disposables.add(router.getPublishSubjectByKey(EventCode.AttachVideo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAttachVideoEvent));
        disposables.add(router.getPublishSubjectByKey(EventCode.AttachAudio)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAttachAudioEvent));

        //加载一次在线用户
        router.getLiveRoom().getOnlineUserVM().loadMoreUser();
        // The baseline is taken after the load request, so later add, remove and publish events
        // are compared with the active list as it stands at this point.
        lastActiveUserCount = router.getLiveRoom().getOnlineUserVM().getActiveUserList().size();
    }
}
