/*
 * Presenter for a class room's bottom menu bar: it turns button actions into live-room requests or
 * into emissions on router subjects keyed by EventKey, and it reflects room state back into the
 * view. setRouter must run before subscribe or any action, because nearly every method reaches the
 * room through iRouter. subscribe reads the current state, then listens to live-room and router
 * streams whose handlers update local state and call the view: recording status, layout,
 * speak-apply state, hands-up count and the media-playing flag. Button handlers read that same
 * state, so the outcome of a tap depends on the latest emission. destroy disposes the field-held
 * subscriptions and drops the router, view and context.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import com.baijiayun.livecore.context.LPConstants.CloudRecordStatus;
import android.content.Context;
import android.text.TextUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPPlaybackProcessStatusModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.utils.LPRxUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Most stream handlers run on the Android main thread through observeOn. The ChatMessageReceived
 * and StudyStatusTutor subscriptions have no observeOn, so their handlers run on whatever thread
 * emits.
 */
public class BottomMenuPresenter implements BottomMenuContract.Presenter {
    /**
     * Starts at BOARD and is overwritten in subscribe and on each layout-switch emission.
     * navigateToGalleryMode requests the opposite of this value.
     */
    private LPConstants.RoomLayoutMode currLayoutCategory = LPConstants.RoomLayoutMode.BOARD;
    private BottomMenuContract.View view;
    private IRouter iRouter;
    /**
     * Holds only the two media-player window subscriptions; every other subscription is kept in
     * its own Disposable field.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private Context context;
    /**
     * A model built with false stands here until subscribe replaces it, and subscribe does that
     * only for teachers and assistants. Its status is compared with 0 in changeRecordStatus and
     * with 1 for the one-time hint.
     */
    private LPCloudRecordModel.LPRecordValueModel cloudRecordStatus = new LPCloudRecordModel.LPRecordValueModel(false);
    /**
     * Moves to Applying only in speakApply. Speak responses, mic changes, denials, timeouts and
     * cancels move it to Speaking or back to None.
     */
    private SpeakApplyStatus speakApplyStatus = SpeakApplyStatus.None;
    /**
     * Count of hands-up requests seen: plus one per speak-apply emission, minus one per speak
     * response, never below zero.
     */
    private int hansUpCount;
    /**
     * Lets showCloudRecordHint fire at most once. It is cleared the first time a status of 1 is
     * seen, in subscribe or in onCloudRecordStatusChanged.
     */
    private boolean isFirstCallRecordStatus = true;

    /**
     * Stores only the view and context; the router arrives later through setRouter.
     */
    public BottomMenuPresenter(BottomMenuContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void changeForbidHandsUpStatus() {
        // The subject's getValue() is treated as "not forbidden" when null or false, so the first toggle
        // requests a ban.
        Object object = iRouter.getSubjectByKey(EventKey.ForbidHandsUp).getValue();
        iRouter.getLiveRoom().requestForbidRaiseHand(object == null || object.equals(false));
    }

    /**
     * With local status 0 the presenter first asks the server for the playback process status and
     * decides in handlePlaybackProcessStatus. Any other status stops the recording. throttleFirst
     * drops emissions that come within one second of the first. The disposable is kept so destroy
     * can end a pending request.
     */
    @Override
    public void changeRecordStatus() {
        if (cloudRecordStatus.status == 0) {
            disposableOfCloudRecordAllowed = iRouter.getLiveRoom().requestPlaybackProcessStatus()
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(lpPlaybackProcessStatusModel -> handlePlaybackProcessStatus(lpPlaybackProcessStatusModel));
        } else {
            // stopCloudRecord resets the local status to 0 at once, before the server reports the
            // change.
            stopCloudRecord();
        }
    }

    /**
     * Leaves the local status untouched; the new value arrives later through the cloud-record
     * status stream.
     */
    @Override
    public void continueCloudRecord() {
        iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
    }

    /**
     * Disposes each subscription kept in a field. Because iRouter, view and context become null
     * here, no other method of this presenter may be called afterwards.
     */
    @Override
    public void destroy() {
        RxUtil.dispose(disposableOfChat);
        RxUtil.dispose(disposableOfFloatChat);
        RxUtil.dispose(disposableOfUserList);
        RxUtil.dispose(disposableOfCloudRecord);
        RxUtil.dispose(disposableOfForbidHandsUp);
        RxUtil.dispose(disposableOfMsgReceived);
        RxUtil.dispose(disposableOfRoomLayoutSwitch);
        RxUtil.dispose(disposableOfSpeakResponse);
        RxUtil.dispose(disposableOfMicOn);
        RxUtil.dispose(disposableOfCameraOn);
        RxUtil.dispose(disposableOfCloudRecordAllowed);
        RxUtil.dispose(disposableOfCloudRecordProcess);
        RxUtil.dispose(disposableOfSpeakApplyDeny);
        RxUtil.dispose(disposableOfSpeakApply);
        RxUtil.dispose(disposableOfSpeakResponseNoFilter);
        RxUtil.dispose(disposableOfMuteAll);
        RxUtil.dispose(disposableOfUserRemove);
        RxUtil.dispose(disposableOfUserAdd);
        RxUtil.dispose(disposableOfStatusTutor);
        RxUtil.dispose(disposableOfBonusPointsAdd);

        iRouter = null;
        view = null;
        context = null;
    }

    /**
     * Does not leave the room itself; it emits true on the CloseDialog subject for its listeners.
     */
    @Override
    public void exit() {
        iRouter.getSubjectByKey(EventKey.CloseDialog).onNext(true);
    }

    /**
     * Derived from the model last stored by subscribe, the status stream, pauseCloudRecord or
     * stopCloudRecord.
     */
    @Override
    public CloudRecordStatus getCloudRecordStatus() {
        return CloudRecordStatus.getCloudRecordStatus(cloudRecordStatus);
    }

    /**
     * Set to true when openMediaPlayerWindow emits and to false when closeMediaPlayerWindow emits;
     * the emitted values are ignored.
     */
    private boolean isMediaCoursewarePlaying;
    @Override
    public boolean isMediaCoursewarePlaying() {
        return isMediaCoursewarePlaying;
    }

    @Override
    public void navigateToBonusPoints() {
        iRouter.getSubjectByKey(EventKey.ShowBonusPointWindow).onNext(true);
    }

    /**
     * Toggle on the subject: a current value of null or false emits true, anything else emits
     * false. The DisplayChat subscription in subscribe then passes the new value to the view.
     */
    @Override
    public void navigateToChat() {
        Object object = iRouter.getSubjectByKey(EventKey.DisplayChat).getValue();
        iRouter.getSubjectByKey(EventKey.DisplayChat).onNext(object == null || object.equals(false));
    }

    @Override
    public void navigateToEyeCare(boolean showEye) {
        iRouter.getSubjectByKey(EventKey.DisplayEyeCare).onNext(showEye);
    }

    /**
     * Only requests the switch; currLayoutCategory changes when the layout-switch stream confirms
     * it. Example: while the layout is BOARD, this requests GALLERY.
     */
    @Override
    public void navigateToGalleryMode() {
        iRouter.getLiveRoom().requestRoomLayoutSwitch(currLayoutCategory == LPConstants.RoomLayoutMode.GALLERY ? LPConstants.RoomLayoutMode.BOARD : LPConstants.RoomLayoutMode.GALLERY);
    }

    @Override
    public void navigateToHomework() {
        iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
    }

    /**
     * Any UserStatus other than Close counts as open. An open list is closed, and a null or Close
     * value opens the list on its UserList page.
     */
    @Override
    public void navigateToUserList() {
        Object object = iRouter.getSubjectByKey(EventKey.DisplayUserList).getValue();
        if (object != null && object != UserStatus.Close) {
            iRouter.getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.Close);
        } else {
            iRouter.getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.UserList);
        }
    }

    /**
     * Writes local status 2 immediately, so a later changeRecordStatus takes the stop branch
     * instead of starting a new recording.
     */
    @Override
    public void pauseCloudRecord() {
        cloudRecordStatus.status = 2;
        iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Paused);
    }

    @Override
    public void quickMuteAllStudentMic(boolean mute) {
        iRouter.getLiveRoom().quickMuteAllStudentMic(mute);
    }

    @Override
    public void setRouter(IRouter router) {
        this.iRouter = router;
    }

    /**
     * True only when isCloudRecord is true, the room is not a study room and the partner config
     * does not set disableRecordStatus.
     */
    @Override
    public boolean showCloudRecord() {
        return iRouter.getLiveRoom().isCloudRecord() && !iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom() && !iRouter.getLiveRoom().getPartnerConfig().disableRecordStatus();
    }

    /**
     * Before class starts this only shows a reminder and resets the button. Otherwise None sends
     * an apply and becomes Applying, and Applying cancels and returns to None. Speaking does
     * nothing.
     */
    @Override
    public void speakApply() {
        if (!iRouter.getLiveRoom().isClassStarted()) {
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_closed_class_not_start_error));
            view.showSpeakApplyNormal();
        } else {
            if (speakApplyStatus == SpeakApplyStatus.None) {
                // Called on each countdown tick. If hand-raising becomes forbidden while waiting,
                // the apply is cancelled and the button disabled. Otherwise the view gets the
                // remaining time: for example, curTime 5 with limitTime 20 shows 15 of 20.
                iRouter.getLiveRoom().getSpeakQueueVM().requestSpeakApply(new OnSpeakApplyCountDownListener() {
                    @Override
                    public void onTimeCountDown(int curTime, int limitTime) {
                        if (iRouter.getLiveRoom().getForbidRaiseHandStatus()) {
                            speakApplyStatus = SpeakApplyStatus.None;
                            iRouter.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
                            view.showSpeakApplyDisable();
                        } else {
                            BottomMenuPresenter.this.view.showSpeakApplyCountDown(limitTime - curTime, limitTime);
                        }
                    }

                    // When the wait ends without an answer, the apply is cancelled. The reminder
                    // is the forbid message if hand-raising is now forbidden, and the disagree
                    // message otherwise.
                    @Override
                    public void onTimeOut() {
                        speakApplyStatus = SpeakApplyStatus.None;
                        iRouter.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
                        if (iRouter.getLiveRoom().getForbidRaiseHandStatus()) {
                            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_forbid_send_message));
                            view.showSpeakApplyDisable();
                        } else {
                            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_speak_apply_disagree));
                            view.showSpeakApplyNormal();
                        }
                    }
                });
                // From here a second tap takes the Applying branch below and cancels the request.
                speakApplyStatus = SpeakApplyStatus.Applying;
            } else if (speakApplyStatus == SpeakApplyStatus.Applying) {
                speakApplyStatus = SpeakApplyStatus.None;
                iRouter.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
                view.showSpeakApplyNormal();
            }
        }

    }

    /**
     * Asks the server to start processing a fresh recording; onCloudRecordStartProcessed then
     * requests Recording.
     */
    @Override
    public void startNewCloudRecord() {
        disposableOfCloudRecordProcess = iRouter.getLiveRoom().requestCloudRecordStartProcessing()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomCloudRecordStartProcessingModel -> onCloudRecordStartProcessed(lpResRoomCloudRecordStartProcessingModel));
    }

    @Override
    public void stopCloudRecord() {
        cloudRecordStatus.status = 0;
        iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Stopped);
    }

    /**
     * Several subscriptions are paired with a read of the current value, such as the forbid status
     * and the layout. That way the view is correct before the first emission arrives.
     */
    @Override
    public void subscribe() {
        disposableOfChat = iRouter.getSubjectByKey(EventKey.DisplayChat).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> onChatWindowShowingChanged(show));
        disposableOfFloatChat = iRouter.getSubjectByKey(EventKey.DisplayFloatChat).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(showFloatChat -> onFloatChatWindowShowingChanged(showFloatChat));
        disposableOfUserList = iRouter.getSubjectByKey(EventKey.DisplayUserList).ofType(UserStatus.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(showUserList -> onUserListStatusChanged(showUserList));
        // Recording status and its button are wired only for teachers and assistants; for other
        // users cloudRecordStatus keeps its initial model.
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            disposableOfCloudRecord = iRouter.getLiveRoom().getObservableOfCloudRecordStatus()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lpRecordValueModel -> onCloudRecordStatusChanged(lpRecordValueModel));
            this.cloudRecordStatus = iRouter.getLiveRoom().getCloudRecordStatus();
            // Unlike onCloudRecordStatusChanged, the hint here also requires isCloudRecord to be
            // true.
            if (isFirstCallRecordStatus && cloudRecordStatus.status == 1) {
                isFirstCallRecordStatus = false;
                if (iRouter.getLiveRoom().isCloudRecord()) {
                    view.showCloudRecordHint();
                }
            }
            view.showRecordingStatus(cloudRecordStatus);
            view.showCloudRecordButton(showCloudRecord());
        }
        disposableOfForbidHandsUp = iRouter.getLiveRoom().getObservableOfForbidRaiseHand()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(enable -> onForbidHandsUpChanged(enable));
        view.showForbidHandsUpStatus(iRouter.getLiveRoom().getForbidRaiseHandStatus());
        disposableOfRoomLayoutSwitch = iRouter.getLiveRoom().getObservableOfRoomLayoutSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(roomLayoutMode -> onRoomLayoutChanged(roomLayoutMode));
        currLayoutCategory = iRouter.getLiveRoom().getCurrentRoomLayout();
        view.showGalleryModel(currLayoutCategory == LPConstants.RoomLayoutMode.GALLERY);

        // The speak-response stream is subscribed twice. This filtered copy drives the current
        // user's own apply state. The unfiltered copy below adjusts the hands-up count for every
        // response.
        disposableOfSpeakResponse = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .filter(iMediaControlModel -> isSelfSpeakResponse(iMediaControlModel))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iMediaControlModel -> onSpeakResponse(iMediaControlModel));
        disposableOfSpeakApply = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakApply()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> onSpeakApplyReceived(model));
        disposableOfSpeakResponseNoFilter = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> onSpeakResponseUpdateCount(model));
        disposableOfSpeakApplyDeny = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakApplyDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpSpeakQueueErrorModel -> onSpeakApplyDenied(lpSpeakQueueErrorModel));
        //订阅音频发言状态变化通知
        disposableOfMicOn = iRouter.getLiveRoom().getRecorder().getObservableOfMicOn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(on -> onMicStatusChanged(on));
        //订阅视频发言状态变化通知
        disposableOfCameraOn = iRouter.getLiveRoom().getRecorder().getObservableOfCameraOn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(on -> onCameraStatusChanged(on));

        // The filter runs after observeOn, on the main thread. It passes events only while the
        // current user is a student.
        disposableOfUserRemove = iRouter.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(model -> isStudentUser(model))
                .subscribe(lpResRoomUserInModel -> onActiveUserRemoved(lpResRoomUserInModel));

        disposableOfUserAdd = iRouter.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(model -> isStudentJoining(model))
                .subscribe(lpResRoomUserInModel -> onActiveUserAdded(lpResRoomUserInModel));

        // Without observeOn, the red-point update runs on the emitting thread.
        disposableOfMsgReceived = iRouter.getSubjectByKey(EventKey.ChatMessageReceived).ofType(Boolean.class)
                .subscribe(aBoolean -> onChatRedPointChanged(aBoolean));

        disposableOfMuteAll = iRouter.getLiveRoom().getObservableOfQuickMuteAllStudentMic()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> onMuteAllStateChanged(aBoolean));

        // The filter runs before ofType. It passes every value while the current user is a
        // teacher, an assistant or a group teacher or assistant, and ofType then keeps only
        // Strings.
        disposableOfStatusTutor = iRouter.getSubjectByKey(EventKey.StudyStatusTutor)
                .filter(value -> isTutorOrAssistant(value))
                .ofType(String.class).subscribe(studyStatusTutor -> onStudyStatusTutorText(studyStatusTutor));

        disposableOfBonusPointsAdd = iRouter.getLiveRoom().getToolBoxVM().getObservableOfBonusPointsAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> onBonusPointsAdd(integer));
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.openMediaPlayerWindow)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> onMediaPlayerOpened(value)));
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.closeMediaPlayerWindow)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> onMediaPlayerClosed(value)));
    }

    /**
     * Ignores the emitted value; the answer depends only on the current user's role.
     */
    private boolean isTutorOrAssistant(Object value) throws Exception {
        return iRouter.getLiveRoom().isTeacherOrAssistant() ||
                iRouter.getLiveRoom().isGroupTeacherOrAssistant();
    }


    /**
     * Each subscription made in subscribe, and each of the two cloud-record requests, has its own
     * field so that destroy can dispose it.
     */
    private Disposable disposableOfChat;
    private Disposable disposableOfFloatChat;
    private Disposable disposableOfUserList;
    private Disposable disposableOfCloudRecord;
    private Disposable disposableOfForbidHandsUp;
    private Disposable disposableOfMsgReceived;
    private Disposable disposableOfRoomLayoutSwitch;
    private Disposable disposableOfSpeakResponse;
    private Disposable disposableOfSpeakApply;
    private Disposable disposableOfSpeakResponseNoFilter;
    private Disposable disposableOfSpeakApplyDeny;
    private Disposable disposableOfMicOn;
    private Disposable disposableOfCameraOn;
    private Disposable disposableOfCloudRecordAllowed;
    private Disposable disposableOfCloudRecordProcess;
    private Disposable disposableOfMuteAll;
    private Disposable disposableOfUserRemove, disposableOfUserAdd;
    private Disposable disposableOfStatusTutor;
    private Disposable disposableOfBonusPointsAdd;

    /**
     * Any status other than Close shows the list as open, and opening it also hides the hands-up
     * count.
     */
    private void onUserListStatusChanged(UserStatus showUserList) throws Exception {
        view.showUserListWindowShowingStatus(showUserList != UserStatus.Close);
        if (showUserList != UserStatus.Close) {
            view.hideHandsUpCount();
        }
    }

    /**
     * Null or empty tutor text passes true to the view; any other text passes false.
     */
    private void onStudyStatusTutorText(String studyStatusTutor) throws Exception {
        view.showUserListStatus(TextUtils.isEmpty(studyStatusTutor));
    }

    private void onBonusPointsAdd(Integer integer) throws Exception {
        view.showBonusPointsAdd(integer);
    }

    private void onMediaPlayerOpened(Object value) throws Exception {
        isMediaCoursewarePlaying = true;
    }

    private void onMediaPlayerClosed(Object value) throws Exception {
        isMediaCoursewarePlaying = false;
    }

    /**
     * Keeps the emitted model itself. The first status of 1 triggers the hint, without the
     * isCloudRecord check that subscribe applies.
     */
    private void onCloudRecordStatusChanged(LPCloudRecordModel.LPRecordValueModel lpRecordValueModel) throws Exception {
        this.cloudRecordStatus = lpRecordValueModel;
        if (isFirstCallRecordStatus && cloudRecordStatus.status == 1) {
            isFirstCallRecordStatus = false;
            view.showCloudRecordHint();
        }
        view.showRecordingStatus(cloudRecordStatus);
    }

    private void onForbidHandsUpChanged(Boolean enable) throws Exception {
        // Republishing on ForbidHandsUp keeps changeForbidHandsUpStatus toggling against the
        // server's latest value.
        iRouter.getSubjectByKey(EventKey.ForbidHandsUp).onNext(enable);
        // A student who is already speaking keeps a disabled button whatever the forbid value;
        // everyone else sees the forbid status.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student
                && speakApplyStatus == SpeakApplyStatus.Speaking) {
            view.showSpeakApplyDisable();
        } else {
            view.showForbidHandsUpStatus(enable);
        }
    }

    private void onRoomLayoutChanged(LPConstants.RoomLayoutMode roomLayoutMode) throws Exception {
        this.currLayoutCategory = roomLayoutMode;
        view.showGalleryModel(currLayoutCategory == LPConstants.RoomLayoutMode.GALLERY);
    }

    /**
     * Passes only responses about the current user, and only when that user is not a teacher or
     * assistant.
     */
    private boolean isSelfSpeakResponse(IMediaControlModel iMediaControlModel) throws Exception {
        return iMediaControlModel.getUser().getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())
                && !iRouter.getLiveRoom().isTeacherOrAssistant();
    }

    /**
     * On agreement the button is disabled and the state becomes Speaking. On refusal the state
     * returns to None. The reminder and normal button appear only when someone other than the
     * current user sent the response. When the sender is the current user, the view is left as it
     * is.
     */
    private void onSpeakResponse(IMediaControlModel iMediaControlModel) throws Exception {
        if (iMediaControlModel.isApplyAgreed()) {
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_speak_apply_agree));
            view.showSpeakApplyDisable();
            speakApplyStatus = SpeakApplyStatus.Speaking;
        } else {
            speakApplyStatus = SpeakApplyStatus.None;
            if (!iMediaControlModel.getSenderUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_speak_apply_disagree));
                view.showSpeakApplyNormal();
            }
        }
    }

    /**
     * Every apply is counted, but the popup appears only while the user list is null or Close.
     * Example: a third apply with the list closed shows 3 and that applicant's name.
     */
    private void onSpeakApplyReceived(IMediaModel iMediaModel) throws Exception {
        hansUpCount++;
        Object userListStatus = iRouter.getSubjectByKey(EventKey.DisplayUserList).getValue();
        if (userListStatus == null || userListStatus == UserStatus.Close) {
            view.showHandsUpRemind(hansUpCount, iMediaModel.getUser().getName());
        }
    }

    /**
     * Decrements but stops at zero. While the list is closed, a count above zero shows the
     * remaining number with the name from the response, and zero hides the badge. Example: 2
     * becomes 1 and shows 1; 1 becomes 0 and hides.
     */
    private void onSpeakResponseUpdateCount(IMediaControlModel iMediaControlModel) throws Exception {
        if (hansUpCount >= 1) {
            hansUpCount--;
        }
        Object userListStatus = iRouter.getSubjectByKey(EventKey.DisplayUserList).getValue();
        if (userListStatus == null || userListStatus == UserStatus.Close) {
            if (hansUpCount > 0) {
                view.showHandsUpRemind(hansUpCount, iMediaControlModel.getUser().getName());
            } else {
                view.hideHandsUpCount();
            }
        }

    }

    /**
     * Status 0 starts recording directly. Status 1 opens the restart dialog for a long-term class
     * and records otherwise. Status 2 records for a long-term class and otherwise reports that
     * playback already exists. Any other value does nothing.
     */
    private void handlePlaybackProcessStatus(LPPlaybackProcessStatusModel playbackProcessStatusModel) throws Exception {
        switch (playbackProcessStatusModel.status) {

            case 0:
                //新的录课
                iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
                break;
            case 1:
                if (playbackProcessStatusModel.isLongTermClass()) {
                    view.showCloudRecordRestartDialog();
                } else {
                    //新的录课
                    iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
                }
                break;
            case 2:
                if (playbackProcessStatusModel.isLongTermClass()) {
                    //长期录课
                    iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
                } else {
                    //短期录课
                    view.showShortTermClassAlreadyHasPlayback();
                }
                break;

        }

    }

    private void onCloudRecordStartProcessed(LPResRoomCloudRecordStartProcessingModel lpResRoomCloudRecordStartProcessingModel) throws Exception {
        // Disposes its own request first, so one processing reply leads to a single Recording
        // request.
        LPRxUtils.dispose(disposableOfCloudRecordProcess);
        //新的录课
        iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
    }

    private void onChatWindowShowingChanged(Boolean show) throws Exception {
        view.showChatWindowShowingStatus(show);
    }

    private void onFloatChatWindowShowingChanged(Boolean show) throws Exception {
        view.showFloatChatWindowShowingStatus(show);
    }

    /**
     * Treated as a server refusal. The state resets to None, the local apply is cancelled, the
     * closed-by-server reminder is shown and the button is restored.
     */
    private void onSpeakApplyDenied(IMediaModel iMediaModel) throws Exception {
        speakApplyStatus = SpeakApplyStatus.None;
        iRouter.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_closed_by_server));
        view.showSpeakApplyNormal();
    }

    /**
     * Every user's mic icon updates, but only students go on to change the speak state. Mic on
     * means Speaking with the button disabled. Mic off means None with a normal button, unless
     * hand-raising is forbidden.
     */
    private void onMicStatusChanged(Boolean on) throws Exception {
        view.showMicStatus(on);
        if (iRouter.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Student) {
            return;
        }
        if (on) {
            speakApplyStatus = SpeakApplyStatus.Speaking;
        } else {
            speakApplyStatus = SpeakApplyStatus.None;
        }
        if (iRouter.getLiveRoom().getForbidRaiseHandStatus() || on) {
            view.showSpeakApplyDisable();
        } else {
            view.showSpeakApplyNormal();
        }
    }

    private void onCameraStatusChanged(Boolean on) throws Exception {
        view.showCameraStatus(on);
    }


    /**
     * Ignores the model and passes only while the current user is a student.
     */
    private boolean isStudentUser(LPResRoomUserInModel model) throws Exception {
        return iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student;
    }
    /**
     * In a gallery-layout study room, the apply button comes back when the current user leaves the
     * active users and hand-raising is not forbidden.
     */
    private void onActiveUserRemoved(LPResRoomUserInModel model) throws Exception {
        if (iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout() &&
                TextUtils.equals(model.user.userId, iRouter.getLiveRoom().getCurrentUser().getUserId()) &&
                !iRouter.getLiveRoom().getForbidRaiseHandStatus()

        ) {
            view.showSpeakApplyNormal();
        }
    }


    /**
     * Like isStudentUser, this depends only on the current user's type, not on who joined.
     */
    private boolean isStudentJoining(LPResRoomUserInModel model) throws Exception {
        return iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student;
    }

    /**
     * In a gallery-layout study room, the button is disabled when the current user joins. While
     * hand-raising is forbidden, any active-user addition also disables it.
     */
    private void onActiveUserAdded(LPResRoomUserInModel model) throws Exception {
        if (iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()) {
            if (TextUtils.equals(model.user.userId, iRouter.getLiveRoom().getCurrentUser().getUserId())||iRouter.getLiveRoom().getForbidRaiseHandStatus()) {
                view.showSpeakApplyDisable();
            }
        }
    }

    private void onChatRedPointChanged(Boolean show) throws Exception {
        view.showChatWindowRedPoint(show);
    }
    private void onMuteAllStateChanged(Boolean mute) throws Exception {
        view.showMuteAllStateChange(mute);
    }

}
