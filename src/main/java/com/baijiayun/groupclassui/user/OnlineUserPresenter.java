/*
 * Connects the live room's online-user, speak-queue, chat, document, study-room and award view
 * models to a user-list panel. subscribe() wires many room streams onto the main thread and turns
 * each event into a refresh callback on the IUserInteractionListener. The public methods forward
 * teacher actions to the room: seating, hand-up approval, muting, authorisations, awards and the
 * blacklist. setRouter must run before subscribe and before every other router-backed method, and
 * destroy disposes what subscribe created. The count getters refill local snapshot lists that the
 * matching position getters and group builders then read, so each count call must come before the
 * reads it backs.
 */
package com.baijiayun.groupclassui.user;

import android.text.TextUtils;

import io.reactivex.disposables.CompositeDisposable;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPForbidUserModel;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IForbidChatModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.wrapper.LPPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class OnlineUserPresenter implements BasePresenter {
    /**
     * May be null; every callback checks it before use.
     */
    private IUserInteractionListener listener;
    /**
     * Evaluates to 86400 and is the duration forbidChat sends, while unForbidChat sends -1
     * instead.
     */
    private static final int FORBID_CHAT_DURATION = 24 * 60 * 60;

    private IRouter router;
    /**
     * Created anew on each subscribe() and disposed in destroy().
     */
    private CompositeDisposable disposables;

    /**
     * Snapshot of the VM's active (seated) users, refilled only by getUpUserCount; getUpUser and
     * getActiveGroupList read whatever was last copied.
     */
    private List<IUserModel> activeUserList = new ArrayList<>();

    /**
     * Snapshot of the VM's unseated users, refilled only by getDownUserCount and read by
     * getDownUser and getUnActiveGroupList.
     */
    private List<IUserModel> unActiveUserList = new ArrayList<>();

    /**
     * Snapshot of the blacklist, refilled only by getBlockedUserListCount and read by
     * getBlockList.
     */
    private List<IUserModel> blockedUserList = new ArrayList<>();

    /**
     * Award tallies keyed by user number; requestAward updates them, remote award events merge
     * into them, and the whole map is sent with each award request.
     */
    private HashMap<String, LPAwardUserInfo> awardRecord = new HashMap<>();
    /**
     * Epoch milliseconds of the last accepted award request, used for the 3000 ms gap in
     * requestAward; the initial 0 lets the first request through.
     */
    private long lastRquestAwardTime = 0;

    public OnlineUserPresenter(IUserInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRouter(IRouter router) {
        this.router = router;
    }

    @Override
    public void subscribe() {
        // A new container per call, so a destroy followed by subscribe works with live
        // subscriptions again.
        disposables = new CompositeDisposable();
        // Only teachers and assistants fetch the forbid list; the answer arrives through the
        // forbid-list stream subscribed below.
        if (router.getLiveRoom().isTeacherOrAssistant()) {
            router.getLiveRoom().getChatVM().requestForbidList();
        }
        // Requests the first page of users; the result comes through the online-user stream, whose
        // handler clears isLoading.
        router.getLiveRoom().getOnlineUserVM().loadMoreUser();
        disposables.add(router.getLiveRoom().getOnlineUserVM().getObservableOfOnlineUser().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onOnlineUserListLoaded));

        SpeakQueueVM speakQueueVM = router.getLiveRoom().getSpeakQueueVM();
        // Applications and denials both change the hands-up list, so one handler serves the merged
        // stream.
        disposables.add(speakQueueVM.getObservableOfSpeakApply()
                .mergeWith(speakQueueVM.getObservableOfSpeakApplyDeny())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSpeakApplyChanged));
        // Keeps only the latest group list when the main thread falls behind, since each handler
        // call refreshes both lists in full anyway.
        disposables.add(router.getLiveRoom().getOnlineUserVM()
                .getObservableOfOnGroupItem()
                .toFlowable(BackpressureStrategy.LATEST)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGroupItemChanged));
        disposables.add(router.getLiveRoom().getObservableOfForbidRaiseHand()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onForbidRaiseHandChanged));
        disposables.add(router.getLiveRoom().getChatVM().getObservableOfForbidChat()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onForbidChatChanged));
        disposables.add(router.getLiveRoom().getChatVM().getObservableOfForbidList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onForbidListReceived));
        disposables.add(router.getLiveRoom().getOnlineUserVM().getObservableOfBlockedUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBlockedUserChanged));
        disposables.add(router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onActiveUserAdded));
        disposables.add(router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onActiveUserRemoved));
        disposables.add(router.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSpeakResponse));
        // Only main-camera publishes refresh the online list here; the merged stream further down
        // takes non-teacher publishes of any source.
        disposables.add(router.getLiveRoom().getSpeakQueueVM().getObservableOfMediaPublish()
                .filter(livePublishModel -> livePublishModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMainCameraPublished));
        disposables.add(router.getLiveRoom().getOnlineUserVM().getObservableOfBlockedUserList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBlockedUserListChanged));
        disposables.add(router.getLiveRoom().getOnlineUserVM().getObservableOfOnLineUserCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onOnlineUserCountChanged));
        disposables.add(router.getLiveRoom().getObservableOfAward()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAwardChanged));
        // Unlike the other subscriptions this one has no observeOn, so its handler runs on
        // whichever thread emits on the router subject.
        disposables.add(router.getSubjectByKey(EventKey.StudyRoomSwitch).ofType(LPConstants.StudyRoomMode.class).subscribe(this::onStudyRoomModeSwitched));
        Observable<Boolean> cameraOnObservable = router.getLiveRoom().getRecorder().getObservableOfCameraOn().toObservable();
        Observable<Boolean> micOnObservable = router.getLiveRoom().getRecorder().getObservableOfMicOn().toObservable();
        // Teacher publishes are filtered out so they do not trigger user-row refreshes.
        Observable<? extends IMediaModel> mediaPublishObservable = router.getLiveRoom().getSpeakQueueVM().getObservableOfMediaPublish().filter(lpPublishModel ->
                lpPublishModel.getUser().getType() != LPConstants.LPUserType.Teacher);

        Observable<?> drawingAuthObservable = router.getLiveRoom().getSpeakQueueVM().getPublishSubjectOfDrawingAuth();
        Observable<?> pptAuthObservable = router.getLiveRoom().getDocListVM().getPublishSubjectOfStudentPPTAuth();
        Observable<?> screenShareObservable = router.getLiveRoom().getDocListVM().getPublishSubjectOfStudentScreenShare();
        Observable<?> studyRoomTutorStartObservable = router.getLiveRoom().getStudyRoomVM().getObservableOfStudyRoomTutorStart();
        Observable<?> studyRoomTutorEndObservable = router.getLiveRoom().getStudyRoomVM().getObservableOfStudyRoomTutorEnd();
        //检测组内奖励变化
        Observable<?> awardObservable = router.getLiveRoom().getToolBoxVM().getObservableOfGroupAward();
        // Every change that alters how a user row looks is merged into one stream. throttleLatest
        // emits the first event at once, then at most the latest one per 1000 ms window. For
        // example, ten camera and mic toggles within one second give two refreshes.
        disposables.add(Observable.mergeArray(mediaPublishObservable, drawingAuthObservable, pptAuthObservable, screenShareObservable, cameraOnObservable, micOnObservable, awardObservable, studyRoomTutorStartObservable, studyRoomTutorEndObservable)
                .throttleLatest(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserDataChanged));
    }

    @Override
    public void destroy() {
        // Disposes every subscription made in subscribe; the listener and router stay set, so
        // subscribe can be called again.
        LPRxUtils.dispose(disposables);
    }

    public IUserModel getCurrentUser() {
        return router.getLiveRoom().getCurrentUser();
    }

    public IUserModel getUser(int position) {
        return router.getLiveRoom().getOnlineUserVM().getUser(position);
    }

    /**
     * 回调
     * 在线人数有变化，刷新数据
     */
    private void onOnlineUserListLoaded(List<IUserModel> userList) throws Exception {
        // A page has arrived, so the trailing loading row that getDownUserCount adds disappears on
        // the next count call.
        isLoading = false;
        if (listener != null) {
            listener.notifyOnlineUserDataSetChange();
        }
    }

    /**
     * 被拉黑用户有变化时，刷新在线用户列表
     */
    private void onBlockedUserChanged(LPResRoomBlockedUserModel userModel) throws Exception {
        if (listener != null) {
            listener.notifyOnlineUserDataSetChange();
        }
    }


    /**
     * 未上麦变为上麦时，刷新上麦下麦列表
     */
    private void onActiveUserAdded(LPResRoomUserInModel userModel) throws Exception {
        if (listener != null) {
            listener.notifyOnlineUserDataSetChange();
        }
    }

    /**
     * 上麦变为未上麦时，刷新上麦下麦列表
     */
    private void onActiveUserRemoved(LPResRoomUserInModel userModel) throws Exception {
        if (listener != null) {
            listener.notifyOnlineUserDataSetChange();
        }
    }


    /**
     * 有人申请上麦
     */
    private void onSpeakApplyChanged(IMediaModel mediaModel) throws Exception {
        if (listener != null) {
            listener.notifyHandsUpUserDataSetChange();
        }
    }

    /**
     * groupItem变化
     */
    private void onGroupItemChanged(List<LPGroupItem> userModelList) throws Exception {
        if (listener != null) {
            listener.notifyHandsUpUserDataSetChange();
            listener.notifyOnlineUserDataSetChange();
        }
    }

    /**
     * 禁止举手状态变化
     */
    private void onForbidRaiseHandChanged(Boolean forbidRaiseHandStatus) throws Exception {
        if (listener != null) {
            listener.notifyForbidHandUp(forbidRaiseHandStatus);
        }
    }

    /**
     * 禁言状态变化
     */
    private void onForbidChatChanged(IForbidChatModel forbidChatModel) throws Exception {
        // A positive duration marks the user as muted; zero or below, such as the -1 that
        // unForbidChat sends, clears the flag.
        updateForbidChatStatus(forbidChatModel.getForbidUser().getUserId(), forbidChatModel.getDuration() > 0);
        if (listener != null) {
            listener.notifyForbidStatus();
        }
    }

    /**
     * 禁止聊天列表
     */
    private void onForbidListReceived(LPResRoomForbidListModel forbidListModel) throws Exception {
        // A null list is ignored entirely, and the listener is not notified.
        if (forbidListModel.userList == null) return;
        for (LPForbidUserModel forbidUserModel : forbidListModel.userList) {
            // Only entries with a positive duration are marked; this loop never clears a flag.
            if (forbidUserModel.duration > 0) {
                updateForbidChatStatus(forbidUserModel.userId, true);
            }
        }
        if (listener != null) {
            listener.notifyForbidStatus();
        }
    }

    /**
     * 同意学生上麦
     */
    public void agreeSpeakApply(IUserModel user) {
        // Checks the current seats against the room limit. The teacher is found and removed from
        // this list so that only non-teacher seats count. For example, a teacher plus 6 students
        // with a limit of 6 counts as 6, which is full.
        List<IUserModel> activeUserList = router.getLiveRoom().getOnlineUserVM().getActiveUserList();
        if (activeUserList != null) {
            IUserModel teacher = null;
            boolean contains = false;
            for (IUserModel activeUser : activeUserList) {
                if (activeUser.getType() == LPConstants.LPUserType.Teacher) {
                    teacher = activeUser;
                }
                // contains marks an applicant who already holds a seat; such a user is approved
                // even when seats are full.
                if (activeUser.getUserId().equals(user.getUserId())) {
                    contains = true;
                }
            }
            activeUserList.remove(teacher);
            // When seats are full, an unseated applicant is not approved. Instead a
            // ReplaceUserWithStatus flagged isHandsUp is published on UserWhenFullActiveAdd, and
            // the listener is told the seats are full.
            if (activeUserList.size() >= router.getLiveRoom().getMaxActiveUsers()) {
                if (contains) {
                    router.getLiveRoom().getSpeakQueueVM().agreeSpeakApply(user.getUserId());
                } else {
                    ReplaceUserWithStatus replaceUserWithStatus = new ReplaceUserWithStatus(user);
                    replaceUserWithStatus.isHandsUp = true;
                    router.getPublishSubjectByKey(EventCode.UserWhenFullActiveAdd)
                            .onNext(replaceUserWithStatus);
                    if (listener != null) {
                        listener.notifyCurrentSeatFull();
                    }
                }
                return;
            }
        }
        // Reached when the VM gives no list or when seats remain free.
        router.getLiveRoom().getSpeakQueueVM().agreeSpeakApply(user.getUserId());
    }

    /**
     * 拒绝学生上麦
     */
    public void disagreeSpeakApply(String userId) {
        router.getLiveRoom().getSpeakQueueVM().disagreeSpeakApply(userId);
    }

    /**
     * Gets up user.
     *
     * @param position the position
     * @return the up user
     */
    public IUserModel getUpUser(int position) {
        // Reads the snapshot from the last getUpUserCount; position must be below that count.
        return activeUserList.get(position);
    }

    /**
     * Gets handsup user.
     *
     * @param position the position
     * @return the hands-up user
     */
    public IUserModel getHandsUpUser(int position) {
        // Reads the VM's apply list live, so position must be below getHandsUpUserCount at the
        // same moment.
        return router.getLiveRoom().getSpeakQueueVM().getApplyList().get(position).getUser();
    }

    /**
     * Gets up user count.
     *
     * @return the up user count
     */
    public int getUpUserCount() {
        // Refills the snapshot that getUpUser and getActiveGroupList read, so this must be called
        // first on each refresh.
        activeUserList.clear();
        activeUserList.addAll(router.getLiveRoom().getOnlineUserVM().getActiveUserList());
        return activeUserList.size();
    }

    /**
     * Gets down user.
     *
     * @param position the position
     * @return the down user, null for the loading item
     */
    public IUserModel getDownUser(int position) {
        // 加载中时列表末尾多出一个加载项
        if (isLoading && position == unActiveUserList.size()) {
            // With 20 users while loading, the count is 21 and position 20 yields this null
            // loading row, while positions 0 to 19 return users.
            return null;
        }
        return unActiveUserList.get(position);
    }

    /**
     * Gets down user count, including the loading item while loading.
     *
     * @return the down user count
     */
    public int getDownUserCount() {
        unActiveUserList.clear();
        unActiveUserList.addAll(router.getLiveRoom().getOnlineUserVM().getUnActiveUserList());
        // Adds one trailing row while a page is loading; for example, 20 users give a count of 21.
        return isLoading ? unActiveUserList.size() + 1 : unActiveUserList.size();
    }

    /**
     * Gets handsup user count.
     *
     * @return the hands-up user count
     */
    public int getHandsUpUserCount() {
        return router.getLiveRoom().getSpeakQueueVM().getApplyList().size();
    }

    public List<LPGroupItem> getActiveGroupList() {
        // Passes needUserMap as true, so members are reordered with the teacher first, then
        // assistants, then students.
        return getClassifyGroupList(activeUserList, true);
    }


    public List<LPGroupItem> getUnActiveGroupList() {
        // Without needUserMap, groups keep the VM's member order and are only filtered to users in
        // the down snapshot.
        return getClassifyGroupList(unActiveUserList, false);
    }

    /**
     * 白板授权
     */
    public void changePPTAuth(boolean enable, String userNumber) {
        router.getLiveRoom().getDocListVM().requestStudentPPTAuthChange(enable, userNumber);
    }

    /**
     * 画笔授权
     */
    public void changePPTPaint(boolean enable, String userNumber) {
        router.getLiveRoom().getSpeakQueueVM().requestStudentDrawingAuthChange(enable, userNumber);
    }

    /**
     * 共享授权
     */
    public void changeScreenShare(boolean enable, IUserModel user) {
        router.getLiveRoom().getDocListVM().requestStudentScreenShareChange(enable, user);
    }

    /**
     * 踢出
     */
    public void kickOutUser(IUserModel user) {
        // Does not kick directly; it emits the user on KickOutConfirm so a confirmation step can
        // handle it.
        router.getSubjectByKey(EventKey.KickOutConfirm).onNext(user);
    }

    /**
     * 禁言
     */
    public void forbidChat(IUserModel user) {
        router.getLiveRoom().getChatVM().forbidChat(user, FORBID_CHAT_DURATION);
    }

    /**
     * 解除禁言
     */
    public void unForbidChat(IUserModel user) {
        // Sends -1 as the duration, unlike the FORBID_CHAT_DURATION that forbidChat sends.
        router.getLiveRoom().getChatVM().forbidChat(user, -1);
    }

    /**
     * uping true asks to seat the user and false to unseat them. Seating is refused when seats are
     * full, or in a one-on-one template when a student or assistant already sits.
     */
    public void upOrDownFromSeatContainer(IUserModel userModel, boolean uping) {
        if (uping) {//A new active user should come in.
            List<IUserModel> activeUserList;
            activeUserList = router.getLiveRoom().getOnlineUserVM().getActiveUserList();
            List<IUserModel> realSeatUsers = new ArrayList<>();
            if (activeUserList != null) {
                // The teacher counts as a seat only when the one-on-one teacher may leave the
                // stage, and in that case the limit also grows by one. For example, with a limit
                // of 1 and off-stage enabled, a teacher plus one student is 2 of 2, which is full.
                for (IUserModel user : activeUserList) {
                    if (user.getType() != LPConstants.LPUserType.Teacher ||
                            enable1v1TeacherOffStage()) {
                        realSeatUsers.add(user);
                    }
                }
                int maxActiveUsers = router.getLiveRoom().getMaxActiveUsers();
                if (enable1v1TeacherOffStage())
                    maxActiveUsers++;//If allow the teacher 开麦下台
                //Limit the number of users on podium, if exceeds, need to kick other users first.
                if (realSeatUsers.size() >= maxActiveUsers) {
                    router.getPublishSubjectByKey(EventCode.UserWhenFullActiveAdd)
                            .onNext(new ReplaceUserWithStatus(userModel));
                    if (listener != null) {
                        listener.notifyCurrentSeatFull();
                    }
                    return;
                }
            }
            //1v1 template: the seat is already taken by a student or assistant
            if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE &&
                    containStudentOrAssist()
                    && !enable1v1TeacherOffStage()) {
                router.getPublishSubjectByKey(EventCode.UserWhenFullActiveAdd)
                        .onNext(new ReplaceUserWithStatus(userModel));
                if (listener != null) {
                    listener.notifyCurrentSeatFull();
                    return;
                }
            }
            //Pass the test condition for the user, allow them to come in
            LPUserModel lpUserModel = (LPUserModel) userModel;
            router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(lpUserModel);
        } else {
            // Unseating goes straight to the VM with no limit or template checks.
            router.getLiveRoom().getOnlineUserVM().requestRemoveActiveUser(userModel);
        }
    }

    private boolean containStudentOrAssist() {
        // Reads the VM's live active list, not the local snapshot.
        for (IUserModel user : router.getLiveRoom().getOnlineUserVM().getActiveUserList()) {
            if (user.getType() == LPConstants.LPUserType.Student || user.getType() == LPConstants.LPUserType.Assistant) {
                return true;
            }
        }
        return false;
    }

    public boolean enable1v1TeacherOffStage() {
        return router.getLiveRoom().getOnlineUserVM().enable1v1TeacherOffStage();
    }

    public void controlRemoteSpeak(String userId, boolean videoOn, boolean audioOn) {
        // For the current user, the local recorder is toggled through AttachVideo and AttachAudio
        // router events; for any other user, a remote-control request goes to the speak queue.
        if (userId.equals(router.getLiveRoom().getCurrentUser().getUserId())) {
            router.getPublishSubjectByKey(EventCode.AttachVideo).onNext(videoOn);
            router.getPublishSubjectByKey(EventCode.AttachAudio).onNext(audioOn);
        } else {
            router.getLiveRoom().getSpeakQueueVM().controlRemoteSpeak(userId, videoOn, audioOn);
        }
    }

    private void onMainCameraPublished(IMediaModel mediaModel) throws Exception {
        if (listener != null) {
            listener.notifyOnlineUserDataSetChange();
        }
    }

    private void onBlockedUserListChanged(List<?> userList) throws Exception {
        if (listener != null) {
            listener.notifyOnlineUserDataSetChange();
        }
    }

    public IUserModel getBlockList(int position) {
        // Reads the snapshot refilled by getBlockedUserListCount, so that method must be called
        // first.
        return blockedUserList.get(position);
    }

    public int getBlockedUserListCount() {
        blockedUserList.clear();
        blockedUserList.addAll(router.getLiveRoom().getOnlineUserVM().getBlockedUserList());
        return blockedUserList.size();
    }

    /**
     * 移除黑名单
     */
    public void removeBlockList(String user) {
        router.getLiveRoom().getOnlineUserVM().freeBlockedUser(user);
    }

    /**
     * 移除全部黑名单
     */
    public void setBlockedUserFreeAll() {
        router.getLiveRoom().getOnlineUserVM().freeAllBlockedUser();
    }

    public void showBlockedUserFreeAllUI() {
        if (listener != null) {
            listener.showBlockedUserFreeAllUI();
        }
    }

    /**
     * 是否在视频座位上
     */
    public boolean isOnVideoSeat(IUserModel user) {
        return router.getLiveRoom().getOnlineUserVM().isActiveUser(user);
    }

    /**
     * 请求禁止举手
     */
    public void requestForbidRaiseHand(boolean forbid) {
        router.getLiveRoom().requestForbidRaiseHand(forbid);
    }


    /**
     * 获取禁止举手的状态
     */
    public void getForbidRaiseHandUp() {
        if (listener != null) {
            // Pushes the room's current forbid-hand status through the same callback that the live
            // stream uses.
            listener.notifyForbidHandUp(router.getLiveRoom().getForbidRaiseHandStatus());
        }
    }

    public void updateForbidChatStatus(String userId, boolean forbidden) {
        // The user found by id and the entry in the active list may be separate objects, so the
        // flag is written to both. Only the first matching active entry is updated, and an unknown
        // id changes nothing. Both casts require the VM to hold LPUserModel instances.
        LPUserModel user = (LPUserModel) router.getLiveRoom().getOnlineUserVM().getUserById(userId);
        if (user != null) {
            user.isForbidChat = forbidden;
        }
        for (IUserModel model : router.getLiveRoom().getOnlineUserVM().getActiveUserList()) {
            if (model.getUserId().equals(userId)) {
                ((LPUserModel) model).isForbidChat = forbidden;
                break;
            }
        }
    }


    private void onOnlineUserCountChanged(Integer count) throws Exception {
        if (listener != null) {
            listener.notifyOnlineUserCountChange();
        }
    }

    public int getAllUserCount() {
        return router.getLiveRoom().getOnlineUserVM().getAllCount();
    }


    public String getAssistantCustomLabelText() {
        // Falls back to a built-in default label when the room's custom label is null or empty.
        return TextUtils.isEmpty(router.getLiveRoom().getCustomizeAssistantLabel()) ?
                "助教" : router.getLiveRoom().getCustomizeAssistantLabel();
    }

    public String getTeacherCustomLabelText() {
        return TextUtils.isEmpty(router.getLiveRoom().getCustomizeTeacherLabel()) ?
                "主讲" : router.getLiveRoom().getCustomizeTeacherLabel();
    }

    //互动奖励配置
    public LPAwardConfig[] getAwardConfigs() {
        return router.getLiveRoom().getAwardConfigs();
    }

    public void requestAward(IUserModel userModel, String type) {
        // Nothing is recorded or sent before class starts.
        if (!router.getLiveRoom().isClassStarted()) return;
        //以该用户的number作为唯一标识
        String userNumber = userModel.getNumber();
        long currentTime = System.currentTimeMillis();
        // Only teachers and assistants award, and only when more than 3000 ms have passed since
        // the last accepted request. For example, after a request accepted at 10000, a call at
        // 13000 is dropped (a gap of exactly 3000) and one at 13001 goes through. Dropped calls
        // leave lastRquestAwardTime unchanged.
        if (router.getLiveRoom().isTeacherOrAssistant() && (currentTime - lastRquestAwardTime > 3000)) {
            LPAwardUserInfo info = awardRecord.get(userNumber);
            // A first award for this number starts the total at 1, with every enabled type at 0
            // and the given type at 1; the type is set even when it is not among the enabled
            // configs.
            if (info == null) {
                Map<String, Integer> map = getTypeCount();
                map.put(type, 1);
                info = new LPAwardUserInfo(1, map);
            } else {
                // A repeat award bumps the total and this type's counter, creating the type map or
                // entry when missing. For example, a total of 2 with type A at 2 becomes 3 and 3.
                info.count++;
                if (info.typeCount == null) {
                    info.typeCount = getTypeCount();
                }
                Integer count = info.typeCount.get(type);
                if (count == null) {
                    info.typeCount.put(type, 1);
                } else {
                    info.typeCount.put(type, count + 1);
                }
            }
            info.name = userModel.getName();
            awardRecord.put(userNumber, info);
            // The whole record map is sent, not just this user's entry.
            router.getLiveRoom().requestAward(userNumber, type, awardRecord);
            lastRquestAwardTime = currentTime;
        }
    }

    public int getAwardCount(String userNumber) {
        LPAwardUserInfo lpAwardUserInfo = awardRecord.get(userNumber);
        // Numbers with no record count as 0.
        return lpAwardUserInfo == null ? 0 : lpAwardUserInfo.count;
    }

    private void onAwardChanged(LPInteractionAwardModel model) throws Exception {
        HashMap<String, LPAwardUserInfo> result = model.value.getRecordAward();
        // Remote records replace local entries with the same number and add new ones, while local
        // entries the event omits are kept.
        awardRecord.putAll(result);
        if (listener != null) {
            listener.notifyUserDataChange();
        }
    }

    public boolean isSelfVideoOn() {
        return router.getLiveRoom().getRecorder().isVideoAttached();
    }

    public LPMediaModel getMediaModel(IUserModel user) {
        LPMediaModel lpMediaModel = null;
        LPPlayer player = router.getLiveRoom().getPlayer();
        if (player != null) {
            // Looks the user up by id in the player's media map; the result is null when there is
            // no player.
            lpMediaModel = (LPMediaModel) player.getChmUserMediaModel().get(user.getUserId());
        }
        return lpMediaModel;
    }

    public boolean isSelfAudioOn() {
        return router.getLiveRoom().getRecorder().isAudioAttached();
    }

    private Map<String, Integer> getTypeCount() {
        Map<String, Integer> map = new HashMap<>();
        LPAwardConfig[] configs = router.getLiveRoom().getAwardConfigs();
        // Only configs whose isEnable equals 1 get a zero counter.
        for (LPAwardConfig config : configs) {
            if (config.isEnable == 1) {
                map.put(config.key, 0);
            }
        }
        return map;
    }

    /**
     * 刷新组的个数及顺位
     */
    public List<LPGroupItem> getClassifyGroupList(List<IUserModel> userList, boolean needUserMap) {
        // Works on copies: each group is rebuilt with its own member list, so the filtering below
        // leaves the VM's group lists unchanged, though the member objects themselves are shared.
        List<LPGroupItem> groupItemList = new ArrayList<>(router.getLiveRoom().getOnlineUserVM().getGroupList());
        List<LPGroupItem> classifyList = new ArrayList<>();
        for (LPGroupItem item : groupItemList) {
            LPGroupItem group = new LPGroupItem(item.id);
            group.groupItemModel = item.groupItemModel;
            group.userModelList = new ArrayList<>(item.userModelList);
            classifyList.add(group);
        }
        // userSet decides membership by user number. When reordering is needed, userMap keeps the
        // users in list order, and a later duplicate number replaces the earlier user but keeps
        // the first position.
        Set<String> userSet = new HashSet<>();
        Map<String, IUserModel> userMap = new LinkedHashMap<>();
        for (IUserModel user : userList) {
            userSet.add(user.getNumber());
            //组座位老师排在第一位 其次是班主任
            if (needUserMap) {
                userMap.put(user.getNumber(), user);
            }
        }

        //移除不存在于所有列表中的用户
        Iterator<LPGroupItem> iterator = classifyList.iterator();
        while (iterator.hasNext()) {
            LPGroupItem next = iterator.next();
            Iterator<LPUserModel> iterator1 = next.userModelList.iterator();
            while (iterator1.hasNext()) {
                LPUserModel user = iterator1.next();
                String number = user.getNumber();
                // Members whose number is not in userList are dropped. When reordering, each kept
                // member's id is matched, and the group's id is written into groupId of the
                // LPUserModel from userList.
                if (!userSet.contains(number)) {
                    iterator1.remove();
                } else {
                    if (needUserMap) {
                        IUserModel iUserModel = userMap.get(user.getNumber());
                        if (iUserModel instanceof LPUserModel) {
                            ((LPUserModel) iUserModel).groupId = next.id;
                        }
                    }
                }
            }
            //移除完毕后看是否为空 为空则删除
            if (next.userModelList.isEmpty()) {
                // Groups left empty are removed, so the result holds only groups with at least one
                // listed user.
                iterator.remove();
            }
        }

        // Each surviving group is refilled from userMap by matching getGroup() to the group id,
        // regardless of the VM's member order. Teachers go to index 0, assistants just before the
        // first student and students at the end. For example, the order S1, A1, T1, S2 gives [S1],
        // then [A1, S1], then [T1, A1, S1], then [T1, A1, S1, S2].
        if (needUserMap) {
            //重新组装到集合内
            for (LPGroupItem item : classifyList) {
                item.userModelList.clear();
                LPUserModel studentUserModel = null;
                for (String s : userMap.keySet()) {
                    IUserModel iUserModel = userMap.get(s);
                    if (iUserModel instanceof LPUserModel &&
                            item.id == iUserModel.getGroup()) {
                        if (iUserModel.getType() == LPConstants.LPUserType.Teacher) {
                            item.userModelList.add(0, (LPUserModel) iUserModel);
                        } else if (iUserModel.getType() == LPConstants.LPUserType.Assistant) {
                            if (null == studentUserModel) {
                                item.userModelList.add((LPUserModel) iUserModel);
                            } else {
                                int index = item.userModelList.indexOf(studentUserModel);
                                item.userModelList.add(index, (LPUserModel) iUserModel);
                            }
                        } else {
                            if (null == studentUserModel) {
                                studentUserModel = (LPUserModel) iUserModel;
                            }
                            item.userModelList.add((LPUserModel) iUserModel);
                        }
                    }
                }
            }
        }

        return classifyList;
    }

    /**
     * 当user信息有变化的时候，刷新数据
     */
    private void onUserDataChanged(Object obj) throws Exception {
        if (listener != null) {
            listener.notifyUserDataChange();
        }
    }

    /**
     * 是否可以开关麦和白板权限
     */
    public boolean isTeacherOrAssistant() {
        return router.getLiveRoom().isTeacherOrAssistant();
    }

    /**
     * 是否拥有白板权限
     */
    public boolean hasPPTAuth(IUserModel user) {
        // When the current user is a teacher or assistant, this returns true for every user.
        // Otherwise the given user's number must be in the student PPT-auth list, and a null list
        // means false.
        if (router.getLiveRoom().isTeacherOrAssistant()) {
            return true;
        }
        List<String> ppts = router.getLiveRoom().getDocListVM().getStudentPPTAuthList();
        if (ppts != null && ppts.contains(user.getNumber())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否拥有共享权限
     */
    public boolean hasScreenShare(IUserModel user) {
        // Same rule as hasPPTAuth, checked against the student screen-share list.
        if (router.getLiveRoom().isTeacherOrAssistant()) {
            return true;
        }
        List<String> screenShares = router.getLiveRoom().getDocListVM().getStudentScreenShareList();
        if (screenShares != null && screenShares.contains(user.getNumber())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets group item.
     */
    public LPGroupItem getGroupItem(int groupId) {
        LPGroupItem item = null;
        List<LPGroupItem> groupItems = router.getLiveRoom().getOnlineUserVM().getGroupList();
        // Linear search on the VM's live group list; returns null when no group has this id.
        for (int i = 0, size = groupItems.size(); i < size; i++) {
            LPGroupItem lpGroupItem = groupItems.get(i);
            if (lpGroupItem.id == groupId) {
                item = lpGroupItem;
                break;
            }
        }
        return item;
    }

    private void onSpeakResponse(IMediaControlModel controlModel) throws Exception {
        if (listener != null) {
            listener.notifyHandsUpUserDataSetChange();
        }
    }

    public void updateGroupInfo(int groupId) {
        // Loads users of one group; unlike loadMore, this does not set isLoading.
        router.getLiveRoom().getOnlineUserVM().loadMoreUser(groupId);
    }

    public void closeWindow() {
        router.getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.Close);
    }

    public int getAwardGroupCount(int groupId) {
        // The VM map is read untyped and cast to Integer, and a missing group counts as 0.
        Integer count = (Integer) router.getLiveRoom().getToolBoxVM().getAwardGroupMap().get(groupId);
        return count == null ? 0 : count;
    }

    private void onStudyRoomModeSwitched(LPConstants.StudyRoomMode studyRoomMode) throws Exception {
        if (listener != null) {
            listener.notifyStudyRoomSwitch();
            listener.notifyUserDataChange();
        }
    }

    public boolean isSelfStudyMode() {
        return router.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.SelfStudy;
    }

    public boolean isStudyGalleryMode() {
        return router.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout();
    }

    public boolean isSingleTutorUser(IUserModel userModel) {
        List<LPStudyRoomTutorModel> singleTutorGroup = router.getLiveRoom().getStudyRoomVM().getStudyRoomCurrentTutorGroup();
        // True when the user is either end (from or to) of any current tutoring pair; an empty
        // tutor group gives false.
        for (LPStudyRoomTutorModel tutorModel : singleTutorGroup) {
            if (TextUtils.equals(tutorModel.from, userModel.getUserId()) ||
                    TextUtils.equals(tutorModel.to, userModel.getUserId())) {
                return true;
            }
        }
        return false;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Set by loadMore and cleared when a user page arrives; while it is true, the down list shows
     * an extra trailing null row.
     */
    private boolean isLoading = false;

    public void loadMore() {
        isLoading = true;
        router.getLiveRoom().getOnlineUserVM().loadMoreUser();
    }

    public IRouter getRouter() {
        return router;
    }
}
