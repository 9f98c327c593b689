/*
 * Shows one participant's video tile in a study room and adds study status, study-time counting,
 * rank badges and one-to-one tutoring on top of the base VideoWindow. Nothing is subscribed until
 * setMediaModel runs. That call draws the initial labels, replays tutoring sessions that are
 * already running, and then swaps in fresh subscriptions to router subjects and study-room
 * observables. Those events update shared flags: leave, tutoring, waiting for help, and the stored
 * tutor session. Almost every handler then redraws through updateUserStatus or showLabelChange, so
 * labels always follow those flags. A help request runs this way: the student taps the help button
 * on a teacher window, the teacher sees an icon on that student's window and agrees or declines,
 * and the start and end events then stop or restart remote streams on every device.
 */
package com.baijiayun.groupclassui.window.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.Disposable;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.NoteDialog;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.KUtilsKt;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.OnCountDownListener;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.LPStudyUserStatus;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.core.content.ContextCompat;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class StudyVideoWindow extends VideoWindow {
    /**
     * Passed to requestTutorApply as the countdown length for a help request. When the countdown
     * times out, the request is cancelled.
     */
    private static final int TUTOR_HELP_WAITING_DURATION = 30;
    private TextView tvTutorAgree;
    private TextView tvTutorDisagree;
    private ImageView ivTutorHelp;
    /**
     * Only set from status updates for non-admin windows, so teacher and assistant tiles never
     * count as away. When true, it blocks publishing on mode switch and blocks touch, and it
     * switches the tile to the away label and placeholder.
     */
    private boolean isLeave = false;
    /**
     * Study time from the last status update. The timer adds elapsed ticks to this value instead
     * of changing it.
     */
    private long selfStudyDuration = 0;
    /**
     * True from startForHelp until showEndForHelp. It stops a second request from this window and
     * makes the help button toggle into a cancel action.
     */
    private boolean isWaitingHelp = false;
    /**
     * Set by start/end events and overwritten by each status update (isTutor == 1). It drives the
     * labels, placeholders and canAttachAudio.
     */
    private boolean isTutorHelping = false;
    /**
     * Makes sure the enter reminder and the attach-audio/video events fire once per session on the
     * local tile. It is cleared when that session ends.
     */
    private boolean isSelfTutor = false;
    /**
     * The session this window's user is part of. It is kept so that end events can be matched by
     * tutorId and so the close button knows which session to end.
     */
    private LPStudyRoomTutorModel lpStudyRoomTutorModel;

    private Disposable disposableOfPublishDefaultStream;
    private Disposable disposableOfStudyRoomSwitch;
    private Disposable disposableOfStudyRank;
    private Disposable disposableOfActiveUserStatus;
    private Disposable disposableOfTutorApplyReq;
    private Disposable disposableOfTutorApplyRes;
    private Disposable disposableOfTutorStart;
    private Disposable disposableOfTutorEnd;
    private Disposable disposableOfTutorGroup;
    private Disposable disposableOfForHelp;
    /**
     * Unlike the other subscriptions, this one is never added to disposables, so onDestroy and
     * startStudyTimer dispose it themselves.
     */
    private Disposable disposableOfDurationTimer;

    private Disposable disposableOfUserAdd;
    private Disposable disposableOfUserRemove;

    public StudyVideoWindow(Context context) {
        super(context);
        // The tutoring views are bound only when the feature is on. Otherwise the view fields stay
        // null, which is why the icon methods check for null.
        if (enableSingleTutor()) {
            initSingleTutorViews();
        }
    }

    @Override
    public void setMediaModel(IMediaModel userModel) {
        // initStudyStatus runs before the old subscriptions are disposed, so any tutoring sessions
        // it replays go through the same handlers that the new streams will use.
        super.setMediaModel(userModel);
        initStudyStatus(userModel);
        // Disposing first makes a repeated setMediaModel call replace the previous subscriptions.
        // Otherwise the old filters, which capture the previous userModel, would keep updating
        // this tile.
        LPRxUtils.dispose(disposableOfStudyRoomSwitch);
        LPRxUtils.dispose(disposableOfPublishDefaultStream);
        LPRxUtils.dispose(disposableOfStudyRank);
        LPRxUtils.dispose(disposableOfActiveUserStatus);
        LPRxUtils.dispose(disposableOfTutorApplyReq);
        LPRxUtils.dispose(disposableOfTutorApplyRes);
        LPRxUtils.dispose(disposableOfTutorStart);
        LPRxUtils.dispose(disposableOfTutorEnd);
        LPRxUtils.dispose(disposableOfTutorGroup);
        LPRxUtils.dispose(disposableOfForHelp);
        LPRxUtils.dispose(disposableOfUserAdd);
        LPRxUtils.dispose(disposableOfUserRemove);

        // For each mode change, doOnNext republishes the local stream first, and only then does
        // the subscriber redraw the labels for the new mode.
        disposableOfStudyRoomSwitch = iRouter.getSubjectByKey(EventKey.StudyRoomSwitch).ofType(LPConstants.StudyRoomMode.class)
                .doOnNext(this::onStudyRoomSwitching)
                .subscribe(this::onStudyRoomSwitched);
        disposableOfPublishDefaultStream = iRouter.getPublishSubjectByKey(EventCode.PublishDefaultStream)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::canPublishDefaultStream)
                .subscribe(this::onPublishDefaultStream);
        // Each update carries the status of many users. It is flattened and only the entry whose
        // userNumber matches this tile's user is kept.
        disposableOfActiveUserStatus = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfActiveUserStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<List<LPStudyUserStatus>, Observable<LPStudyUserStatus>>) Observable::fromIterable)
                .filter(studyUserStatus -> TextUtils.equals(studyUserStatus.userNumber, userModel.getUser().getNumber()))
                .subscribe(this::onStudyUserStatus);
        // The subject emits plain Objects, so the list is cast to LPStudyUserStatus entries before
        // it is filtered to this tile's user.
        disposableOfStudyRank = iRouter.getSubjectByKey(EventKey.StudyRankList)
                .flatMap((Function<Object, Observable<LPStudyUserStatus>>) list -> Observable.fromIterable((List<LPStudyUserStatus>) list))
                .filter(studyUserStatus -> TextUtils.equals(studyUserStatus.userNumber, userModel.getUser().getNumber()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpStudyUserStatus -> updateStudyRank(userModel, lpStudyUserStatus));
        // Keeps only requests aimed at the current user and sent by this tile's user. The help
        // icon therefore appears on the requesting student's tile on the receiving side.
        disposableOfTutorApplyReq = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfStuTutorApply()
                .filter(this::isTutorTargetSelf)
                .filter(this::isTutorFromThisWindow)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTutorApplyReceived);
        // Responses reach only the tiles whose user is the sender or the receiver of the request.
        disposableOfTutorApplyRes = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfTutorApplyResponse()
                .filter(this::isTargetVideoWindow)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTutorApplyResponse);
        disposableOfTutorStart = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfStudyRoomTutorStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleTutorHelpStart);
        disposableOfTutorEnd = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfStudyRoomTutorEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((this::handleTutorHelpEnd));
        // The current session list is flattened and goes through the same start handler as single
        // start events, so each session updates this tile in turn.
        disposableOfTutorGroup = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfStudyRoomTutorGroup()
                .flatMap((Function<List<LPStudyRoomTutorModel>, Observable<LPStudyRoomTutorModel>>) Observable::fromIterable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleTutorHelpStart);
        // The for-help flag is shared by every tile, so while one tile waits, the others can hide
        // their help buttons.
        disposableOfForHelp = iRouter.getSubjectByKey(EventKey.StudyStatusForHelping).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onForHelpStatusChanged);
        // Only teacher and assistant tiles react, and only when the current user was added or
        // removed. Being an active user is part of canShowTutorHelp, so the help button is
        // re-checked.
        disposableOfUserAdd = iRouter.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAdd()
                .filter(this::canHandleActiveUserAdd)
                .filter(this::isAddedUserSelf)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onActiveUserAdd);
        disposableOfUserRemove = iRouter.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .filter(this::canHandleActiveUserRemove)
                .filter(this::isRemovedUserSelf)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onActiveUserRemove);

        // Adding the subscriptions to the inherited disposables lets teardown dispose them. The
        // fields are still kept so the next setMediaModel can dispose them one by one.
        disposables.add(disposableOfTutorStart);
        disposables.add(disposableOfTutorEnd);
        disposables.add(disposableOfTutorGroup);
        disposables.add(disposableOfTutorApplyRes);
        disposables.add(disposableOfTutorApplyReq);
        disposables.add(disposableOfStudyRoomSwitch);
        disposables.add(disposableOfStudyRank);
        disposables.add(disposableOfPublishDefaultStream);
        disposables.add(disposableOfActiveUserStatus);
        disposables.add(disposableOfForHelp);
        disposables.add(disposableOfUserAdd);
        disposables.add(disposableOfUserRemove);
    }

    private boolean canHandleActiveUserRemove(LPResRoomUserInModel lpResRoomUserInModel) throws Exception {
        return isAdminWindow();
    }

    private boolean isRemovedUserSelf(LPResRoomUserInModel lpResRoomUserInModel) throws Exception {
        return TextUtils.equals(lpResRoomUserInModel.getUser().getUserId(), iRouter.getLiveRoom().getCurrentUser().getUserId());
    }

    private void onActiveUserRemove(LPResRoomUserInModel lpResRoomUserInModel) throws Exception {
        showStuTutorHelpBtn();
    }

    private boolean canHandleActiveUserAdd(LPResRoomUserInModel lpResRoomUserInModel) throws Exception {
        return isAdminWindow();
    }

    private boolean isAddedUserSelf(LPResRoomUserInModel lpResRoomUserInModel) throws Exception {
        return TextUtils.equals(lpResRoomUserInModel.getUser().getUserId(), iRouter.getLiveRoom().getCurrentUser().getUserId());
    }

    private void onActiveUserAdd(LPResRoomUserInModel lpResRoomUserInModel) throws Exception {
        showStuTutorHelpBtn();
    }

    /**
     * 学习室模式切换
     */
    private void onStudyRoomSwitching(LPConstants.StudyRoomMode studyRoomMode) throws Exception {
        // Only the local tile republishes, and not while the user is away. The placeholder is
        // refreshed with true when it is currently hidden.
        if (isLocalVideo() && !isLeave) {
            publishLocalStream();
            changePlaceholderState(ivPlaceholder.getVisibility() != View.VISIBLE);
        }
    }

    private void onStudyRoomSwitched(LPConstants.StudyRoomMode studyRoomMode) throws Exception {
        updateUserStatus(studyRoomMode,false);
    }

    /**
     * 发布默认音视频流
     */
    private boolean canPublishDefaultStream(Object o) throws Exception {
        return isLocalVideo();
    }

    private void onPublishDefaultStream(Object o) throws Exception {
        publishLocalStream();
    }

    /**
     * 学习时长变化事件
     */
    private void updateStudyDurationText(long duration, Long aLong) throws Exception {
        $.id(R.id.window_study_duration).text(KUtilsKt.convertTime(aLong + duration));
        $.id(R.id.window_study_duration_tutor).text(KUtilsKt.convertTime(aLong + duration));
    }

    /**
     * 收到请求辅导，老师端显示辅导图标
     */
    private void onTutorApplyReceived(LPStudyRoomTutorModel lpStudyRoomTutorModel) throws Exception {
        showTutorHelpIcon(true);
    }

    /**
     * 老师点击想要辅导某个学生
     */
    private void onTutorHelpHimClick(View view) {
        // This swaps the incoming-request icon for the agree/decline buttons on the same tile.
        showTutorHandleIcon(true);
        showTutorHelpIcon(false);
    }

    private void onAgreeTutorClick(View view) {
        showTutorHandleIcon(false);
        // getUserId() is this tile's user, which is the student who asked for help.
        iRouter.getLiveRoom().getStudyRoomVM().agreeTutorApply(getUserId());
    }

    private void onDisagreeTutorClick(View view) {
        showTutorHandleIcon(false);
        iRouter.getLiveRoom().getStudyRoomVM().disagreeTutorApply(getUserId());
    }

    /**
     * 请求结果返回
     */
    private void onTutorApplyResponse(LPStudyRoomTutorModel lpStudyRoomTutorModel) throws Exception {
        //默认视频发布者 && 是学生 && 拒绝
        if (lpStudyRoomTutorModel.tutorState == 0 && !isAdmin() && isLocalVideo()) {
            // The decline reminder is posted only when the request's from id is not the current
            // user.
            if (!TextUtils.equals(lpStudyRoomTutorModel.from, iRouter.getLiveRoom().getCurrentUser().getUserId()))
                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_study_room_for_help_deny));
        }

        if (isAdmin()) {
            showTutorHelpIcon(false);
            showTutorHandleIcon(false);
        } else {
            showEndForHelp();
        }
    }

    private void onTutorHelpToggleClick(View view) {
        if (isWaitingHelp) {
            endForHelp();
        } else {
            startForHelp();
        }
    }

    private void onTutorCloseClick(View view) {
        endTutorHelp();
    }

    private void onKickOutClick(IMediaModel mediaModel, View view) {
        // Only hands the user to the KickOutConfirm subject; the confirmation is handled by
        // whoever listens there.
        iRouter.getSubjectByKey(EventKey.KickOutConfirm).onNext(mediaModel.getUser());
    }

    private void onSeatDownClick(IMediaModel mediaModel, View view) {
        iRouter.getLiveRoom().getOnlineUserVM().requestRemoveActiveUser(mediaModel.getUser());
    }

    /**
     * 辅导开始
     */
    private void handleTutorHelpStart(LPStudyRoomTutorModel lpStudyRoomTutorModel) {
        if (isTargetVideoWindow(lpStudyRoomTutorModel)) {
            this.lpStudyRoomTutorModel = lpStudyRoomTutorModel;
            isTutorHelping = true;
            // isSelfTutor keeps the reminder and the attach events from firing again when the same
            // session is reported again, for example by both a start event and a session list.
            if (isLocalVideo() && !isSelfTutor) {
                isSelfTutor = true;
                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_study_room_tutor_enter));
                iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(true);
                iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(true);
            }
        }

        // This branch follows whether the current user (not this tile's user) is in the session.
        if (!isSelfSingleTutorHelping(lpStudyRoomTutorModel)) {
            if (isTargetVideoWindow(lpStudyRoomTutorModel)) {
                showTutorPlaceholder();
                // closeRemoteStreaming returns at once for the local tile, so only remote tiles
                // stop streaming here.
                closeRemoteStreaming();
            }
        } else {
            // Records the current user's session id in StudyStatusTutor, which updateUserStatus
            // reads to hide the away overlay.
            iRouter.getSubjectByKey(EventKey.StudyStatusTutor).onNext(lpStudyRoomTutorModel.tutorId);
            if (!isTargetVideoWindow(lpStudyRoomTutorModel)) {
                showTutorPlaceholder();
                closeRemoteStreaming();
            }
        }
        showLabelChange();
    }

    /**
     * 辅导结束
     */
    private void handleTutorHelpEnd(LPStudyRoomTutorModel lpStudyRoomTutorModel) {
        boolean isLocalTutor = isLocalVideo();
        if (isLocalTutor) {
            // The session must match the one stored here, so the end of someone else's session
            // never triggers a republish or the exit reminder.
            if (this.lpStudyRoomTutorModel != null && TextUtils.equals(lpStudyRoomTutorModel.tutorId, this.lpStudyRoomTutorModel.tutorId)) {
                iRouter.getPublishSubjectByKey(EventCode.PublishDefaultStream).onNext(true);
                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_study_room_tutor_exit));
                isSelfTutor = false;
            }
        }


        String tutorId = getSelfTutorId();
        if (TextUtils.equals(lpStudyRoomTutorModel.tutorId, tutorId)) {
            // Clears the shared session id with an empty string, which canShowTutorHelp and
            // updateUserStatus treat as no session.
            iRouter.getSubjectByKey(EventKey.StudyStatusTutor).onNext("");
            if (this.lpStudyRoomTutorModel != null && TextUtils.equals(lpStudyRoomTutorModel.tutorId, this.lpStudyRoomTutorModel.tutorId)) {
                this.lpStudyRoomTutorModel = null;
                isTutorHelping = false;
            }
            else if (!isTutorHelping) {
                openRemoteStreaming();
                this.lpStudyRoomTutorModel = null;
            }
        } else {
            if (this.lpStudyRoomTutorModel != null && TextUtils.equals(lpStudyRoomTutorModel.tutorId, this.lpStudyRoomTutorModel.tutorId)) {
                isTutorHelping = false;
            }
            // The end of another pair's session reopens a tile only when the current user has no
            // session of their own and this tile is not tutoring.
            if (TextUtils.isEmpty(tutorId) && !isTutorHelping) {
                openRemoteStreaming();
                this.lpStudyRoomTutorModel = null;
            }
        }
        showLabelChange();
    }

    /**
     * Redraws the help button, the status label and the top-left labels from the current flags.
     * Call it after any flag change.
     */
    private void showLabelChange() {
        showStuTutorHelpBtn();
        showUserLabel();
        showLeftLabelContainer(iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode());
    }

    /**
     * 是否可以显示请求辅导 icon
     */
    private boolean canShowTutorHelp() {
        String tutorId = getSelfTutorId();
        return !isTutorHelping && !isAdmin() && isAdminWindow() && enableSingleTutor() && TextUtils.isEmpty(tutorId) &&
                iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser()) &&
                iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout();
    }

    private void showStuTutorHelpBtn() {
        $.id(R.id.window_video_tutor_help).visibility(canShowTutorHelp() ? View.VISIBLE : View.GONE);
    }

    private void hideStuTutorHelpBtn() {
        $.id(R.id.window_video_tutor_help).gone();
    }

    private boolean enableSingleTutor() {
        // The null check on iRouter lets the constructor call this safely before the router is
        // available. In that case the result is false.
        return iRouter != null && iRouter.getLiveRoom().getStudyRoomVM().enableSingleTutor();
    }

    private boolean isAdminWindow() {
        return getUserModel().getType() == LPConstants.LPUserType.Assistant || getUserModel().getType() == LPConstants.LPUserType.Teacher;
    }

    /**
     * Compares the current user with the session's two ends, while isTargetVideoWindow compares
     * this tile's user.
     */
    private boolean isSelfSingleTutorHelping(LPStudyRoomTutorModel tutorModel) {
        if (tutorModel == null) {
            return false;
        }
        String myUserId = iRouter.getLiveRoom().getCurrentUser().getUserId();
        return TextUtils.equals(myUserId, tutorModel.from) || TextUtils.equals(myUserId, tutorModel.to);
    }

    private boolean isTargetVideoWindow(LPStudyRoomTutorModel tutorModel) {
        if (tutorModel == null) return false;
        return TextUtils.equals(getUserId(), tutorModel.from) || TextUtils.equals(getUserId(), tutorModel.to);
    }

    /**
     * The shared for-help flag makes sure only one tile can have an open request at a time.
     */
    private void startForHelp() {
        if (isWaitingHelp || iRouter.getSubjectValueByKey(EventKey.StudyStatusForHelping, Boolean.class, false)) return;
        isWaitingHelp = true;
        iRouter.getSubjectByKey(EventKey.StudyStatusForHelping).onNext(true);

        ((ImageView) $.id(R.id.window_video_tutor_help).view()).setImageResource(R.drawable.bjysc_ic_help_waiting);
        $.id(R.id.window_video_tutor_help_waiting).visible();

        iRouter.getLiveRoom().getStudyRoomVM().requestTutorApply(getUserId(), TUTOR_HELP_WAITING_DURATION, new OnCountDownListener() {
            @Override
            public void onTimeCountDown(int time, int totalTime) {
                if (isDestroyed()) return;
                // The label shows totalTime - time, so 30 and 12 give 18. The isDestroyed checks
                // keep late callbacks from touching a destroyed tile.
                $.id(R.id.window_video_tutor_help_waiting).text(context.getString(R.string.bjysc_study_room_tutor_waiting_seconds, (totalTime - time)));
            }

            @Override
            public void onTimeOut() {
                if (isDestroyed()) return;
                endForHelp();
            }
        });
    }

    /**
     * Always sends a cancel request for the current user, even when showEndForHelp finds nothing
     * to reset.
     */
    private void endForHelp() {
        showEndForHelp();
        iRouter.getLiveRoom().getStudyRoomVM().cancelTutorApply(iRouter.getLiveRoom().getCurrentUser().getUserId());
    }

    private void showEndForHelp() {
        // Returns early when not waiting, so repeated responses or timeouts do not post the shared
        // flag or swap icons again.
        if (!isWaitingHelp) return;
        isWaitingHelp = false;
        iRouter.getSubjectByKey(EventKey.StudyStatusForHelping).onNext(false);

        ((ImageView) $.id(R.id.window_video_tutor_help).view()).setImageResource(R.drawable.bjysc_ic_help);
        $.id(R.id.window_video_tutor_help_waiting).invisible();
    }

    private void endTutorHelp() {
        NoteDialog noteDialog = new NoteDialog();
        noteDialog.setMainText(context.getString(R.string.bjysc_study_room_tutor_end_tip));
        noteDialog.setHideAssistantText(true);
        noteDialog.setOnPositiveClickListener(this::onTutorEndConfirmed);
        noteDialog.setOnNegativeClickListener((dlg, confirmed) -> dlg.dismissAllowingStateLoss());
        // Needs a FragmentActivity as context, because the dialog is shown through its support
        // fragment manager.
        noteDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "endTutorHelp");
    }

    private void onTutorEndConfirmed(NoteDialog dialog, Boolean confirmed) {
        // With no stored session there is no tutorId to end, so only an error is logged, and the
        // dialog is still dismissed.
        if (lpStudyRoomTutorModel != null) {
            iRouter.getLiveRoom().getStudyRoomVM().requestTutorEnd(lpStudyRoomTutorModel.tutorId);
        } else {
            LPLogger.e("lpStudyRoomTutorModel == null");
        }
        dialog.dismissAllowingStateLoss();
    }

    /**
     * 显示/隐藏同意、拒绝辅导按钮
     */
    @Override
    public void showTutorHandleIcon(boolean show) {
        // Only admin users get the agree/decline controls. The null checks cover windows built
        // without the tutoring views.
        if (!isAdmin()) return;
        if (tvTutorAgree != null) tvTutorAgree.setVisibility(show ? View.VISIBLE : View.GONE);
        if (tvTutorDisagree != null) tvTutorDisagree.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTutorHelpIcon(boolean show) {
        if (!isAdmin()) return;
        if (ivTutorHelp != null) ivTutorHelp.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 状态变化
     */
    private void onStudyUserStatus(LPStudyUserStatus lpStudyUserStatus) throws Exception {
        if (!isAdminWindow()) {
            isLeave = lpStudyUserStatus.isLeave == 1 || lpStudyUserStatus.isHangUp == 1;
        }

        isTutorHelping = lpStudyUserStatus.isTutor == 1;
        selfStudyDuration = lpStudyUserStatus.duration;
        updateUserStatus(iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode(),true);
    }

    private void onForHelpStatusChanged(Boolean isOnForHelp) throws Exception {
        if (isOnForHelp) {
            // The waiting tile keeps its button so the user can cancel the request, while every
            // other tile hides its help button.
            if (!isWaitingHelp) hideStuTutorHelpBtn();
        } else {
            showStuTutorHelpBtn();
        }
    }

    /**
     * Must run only when the feature is enabled. It binds the request icons and the agree/decline
     * buttons and wires the help toggle and close click handlers.
     */
    private void initSingleTutorViews() {
        tvTutorAgree = (TextView) $.id(R.id.window_video_tutor_agree).view();
        tvTutorDisagree = (TextView) $.id(R.id.window_video_tutor_disagree).view();
        ivTutorHelp = (ImageView) $.id(R.id.window_video_tutor_help_him).view();
        ivTutorHelp.setOnClickListener(this::onTutorHelpHimClick);
        tvTutorAgree.setOnClickListener(this::onAgreeTutorClick);
        tvTutorDisagree.setOnClickListener(this::onDisagreeTutorClick);
        $.id(R.id.window_video_tutor_help).clicked(this::onTutorHelpToggleClick);
        $.id(R.id.window_video_tutor_help_waiting).backgroundDrawable(new DrawableBuilder()
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .solidColor(0x66000000)
                .build());
        $.id(R.id.cl_top_left_tutor)
                .backgroundDrawable(new DrawableBuilder()
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .solidColor(0xFFFF1F49).build());
        $.id(R.id.window_tutor_close).clicked(this::onTutorCloseClick);
    }

    /**
     * Does nothing outside study rooms. Teacher and assistant tiles get the assistant label, and
     * student tiles get styled kick-out and seat-down buttons bound to this media model.
     */
    private void initStudyStatus(IMediaModel mediaModel) {
        if (!iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) return;

        showStuTutorHelpBtn();
        showLeftLabelContainer(iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode());
        if (mediaModel.getUser().getType() == LPConstants.LPUserType.Teacher
                || mediaModel.getUser().getType() == LPConstants.LPUserType.Assistant) {
            showAssistantLabel();
        } else {
            ((View) $.id(R.id.cl_top_left).view())
                    .setBackground(new DrawableBuilder()
                            .solidColor(0x33000000)
                            .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build());
            ((View) $.id(R.id.window_study_kickout).view())
                    .setBackground(new DrawableBuilder()
                            .solidColor(ContextCompat.getColor(context, R.color.base_warning_color))
                            .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build());
            ((View) $.id(R.id.window_study_seat_down).view())
                    .setBackground(new DrawableBuilder()
                            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_live_product_color))
                            .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build());

            $
                    .id(R.id.window_study_kickout)
                    .clicked(view -> onKickOutClick(mediaModel, view));

            $
                    .id(R.id.window_study_seat_down)
                    .clicked(view -> onSeatDownClick(mediaModel, view));
        }

        // Replays sessions that are already running, so a tile created during tutoring starts with
        // the right placeholder, streams and labels.
        for (LPStudyRoomTutorModel lpStudyRoomTutorModel : iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomCurrentTutorGroup()) {
            handleTutorHelpStart(lpStudyRoomTutorModel);
        }
    }

    private void showLeftLabelContainer(LPConstants.StudyRoomMode studyRoomMode) {
        $.id(R.id.cl_top_left).visibility(studyRoomMode.isGalleryLayout() ? View.VISIBLE : View.GONE);
        if (!studyRoomMode.isGalleryLayout()) $.id(R.id.window_study_rank).gone();
        // The tutoring badge is shown only on a student tile that is tutoring while the current
        // user is in the same session. It then replaces the normal top-left label and the rank
        // icon.
        if (isAdminWindow() || !isTutorHelping || !isSelfSingleTutorHelping()) {
            $.id(R.id.cl_top_left_tutor).gone();
        } else {
            $.id(R.id.cl_top_left_tutor).visible();
            $.id(R.id.cl_top_left).gone();
            $.id(R.id.window_study_rank).gone();
        }
    }

    private void showAssistantLabel() {
        $.id(R.id.window_study_duration).gone();
        TextView tvStatus = (TextView) $.id(R.id.window_study_status).view();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvStatus.getLayoutParams();
        tvStatus.setBackground(new DrawableBuilder()
                .solidColor(0x33FA6400).cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build());
        tvStatus.setTextColor(0xFFFA6400);
        // While tutoring, the label widens to fit the helping text with 8dp side padding.
        // Otherwise it is a fixed 36dp by 24dp box with no padding.
        if (isTutorHelping) {
            tvStatus.setTextSize(12);
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = DisplayUtils.dip2px(context, 24);
            tvStatus.setLayoutParams(layoutParams);
            int padding = DisplayUtils.dip2px(context, 8);
            tvStatus.setPadding(padding, 0, padding, 0);
            tvStatus.setText(context.getString(R.string.bjysc_study_room_tutor_assistant_helping));
        }
        else {
            layoutParams.width = DisplayUtils.dip2px(context, 36);
            layoutParams.height = DisplayUtils.dip2px(context, 24);
            tvStatus.setTextSize(12);
            tvStatus.setPadding(0, 0, 0, 0);
            tvStatus.setLayoutParams(layoutParams);
            tvStatus.setText(context.getString(R.string.bjysc_role_assistant));
        }
    }

    private void updateUserStatus(LPConstants.StudyRoomMode studyRoomMode, boolean shouldUpdateDuration) {
        showLeftLabelContainer(studyRoomMode);
        String voiceId = iRouter.getSubjectValueByKey(EventKey.StudyStatusTutor, String.class, "");
        // The top-right overlay shows only on a student tile seen by an admin, in gallery layout,
        // while the student is away, when the tile is not tutoring and no session id is stored.
        $.id(R.id.cl_top_right).visibility(TextUtils.isEmpty(voiceId) && !isTutorHelping && isAdmin() && !isAdminWindow() && isLeave && studyRoomMode.isGalleryLayout() ? View.VISIBLE : View.GONE);
        showUserLabel();
        showStuTutorHelpBtn();

        // Only status updates pass true. A mode switch keeps the running timer and the duration
        // text as they are.
        if (shouldUpdateDuration) {
            $.id(R.id.window_study_duration).text(KUtilsKt.convertTime(selfStudyDuration));
            $.id(R.id.window_study_duration_tutor).text(KUtilsKt.convertTime(selfStudyDuration));
            startStudyTimer(selfStudyDuration);
        }
    }

    /**
     * For student tiles, away wins over tutoring, and tutoring wins over studying.
     */
    private void showUserLabel() {
        if (mediaModel.getUser().getType() == LPConstants.LPUserType.Teacher
                || mediaModel.getUser().getType() == LPConstants.LPUserType.Assistant) {
            showAssistantLabel();
        } else {
            if (isLeave) {
                $.id(R.id.window_study_status).text(R.string.bjysc_study_room_status_leave);
                ivPlaceholder.setImageResource(R.drawable.base_ic_video_leave);
                $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_leave);
                $.id(R.id.window_study_status).view().setBackground(new DrawableBuilder()
                        .solidColor(ContextCompat.getColor(context, R.color.base_warning_color))
                        .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build());
            } else if (isTutorHelping) {
                $.id(R.id.window_study_status).view().setBackground(new DrawableBuilder()
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_live_product_color))
                        .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build());
                $.id(R.id.window_study_status).text(R.string.bjysc_study_room_tutor_status_helping);
            } else {
                $.id(R.id.window_study_status).view().setBackground(new DrawableBuilder()
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_live_product_color))
                        .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build());
                $.id(R.id.window_study_status).text(R.string.bjysc_study_room_status_study);
            }
        }
    }

    private void updateStudyRank(IMediaModel mediaModel, LPStudyUserStatus lpStudyUserStatus) throws Exception {
        ImageView rankIcon = (ImageView) $.id(R.id.window_study_rank).view();
        // The rank icon is shown only while the top-left label is visible.
        int rank = $.id(R.id.cl_top_left).view().getVisibility();
        // Ranks 1 to 3 show a badge. Rank 0 or a negative rank passes the <= 3 check but is hidden
        // again by the switch's default case.
        rankIcon.setVisibility(lpStudyUserStatus.rank <= 3 && iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()
                && mediaModel.getUser().getType() == LPConstants.LPUserType.Student && rank == View.VISIBLE ? View.VISIBLE : View.GONE);

        switch (lpStudyUserStatus.rank) {
            case 1:
                rankIcon.setImageResource(R.drawable.uibase_ic_study_rank_1);
                break;
            case 2:
                rankIcon.setImageResource(R.drawable.uibase_ic_study_rank_2);
                break;
            case 3:
                rankIcon.setImageResource(R.drawable.uibase_ic_study_rank_3);
                break;
            default:
                rankIcon.setVisibility(View.GONE);
        }
    }

    @SuppressLint("DefaultLocale")
    private void startStudyTimer(long duration) {
        // Disposing the previous timer keeps only one ticker per tile, so status updates restart
        // the count from the new base.
        LPRxUtils.dispose(disposableOfDurationTimer);
        disposableOfDurationTimer = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> updateStudyDurationText(duration, aLong));
    }

    private boolean isTutorFromThisWindow(LPStudyRoomTutorModel lpStudyRoomTutorModel) throws Exception {
        return TextUtils.equals(lpStudyRoomTutorModel.from, getUserId());
    }

    private boolean isTutorTargetSelf(LPStudyRoomTutorModel lpStudyRoomTutorModel) throws Exception {
        return TextUtils.equals(lpStudyRoomTutorModel.to, iRouter.getLiveRoom().getCurrentUser().getUserId());
    }

    /**
     * 关闭远端的视频流
     */
    private void closeRemoteStreaming() {

        // Local tiles always keep their own preview.
        if (isLocalVideo()) return;
        remoteVideoStatus = 4;
        placeHolderContainer.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        ivPlaceholderOnlyAudio.setVisibility(View.GONE);
        stopStreaming(getMediaId());
    }

    /**
     * 开启远端视频流
     */
    private void openRemoteStreaming() {
        if (isLocalVideo()) return;

        remoteVideoStatus = 2;
        placeHolderContainer.setVisibility(View.GONE);
        ivPlaceholderOnlyAudio.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        // The stream is stopped before it is started again, so reopening restarts the playback
        // instead of adding a second one.
        stopStreaming(getMediaId());
        streamVideo(getMediaId());
    }

    /**
     * 辅导占位图
     */
    private void showTutorPlaceholder() {

        // This tile's own tutoring flag picks the image, so session tiles show the helping image
        // and all others show the studying image.
        if (isTutorHelping) {
            ivPlaceholder.setImageResource(R.drawable.base_ic_video_tutoring);
            $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_tutor_helping);
            $.id(R.id.tv_video_placeholder).visible();
        } else {
            ivPlaceholder.setImageResource(R.drawable.base_ic_video_studying);
            $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_tutor_studying);
            $.id(R.id.tv_video_placeholder).visible();
        }
        ivPlaceholderOnlyAudio.setVisibility(View.GONE);
        ivPlaceholder.setVisibility(View.VISIBLE);
    }

    @Override
    public void changePlaceholderState(boolean isVideoStateChange) {
        super.changePlaceholderState(isVideoStateChange);

        // The placeholder text shows in gallery layout when video is off, the user is away, or the
        // remote stream is closed.
        $.id(R.id.tv_video_placeholder).visibility(iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout() &&
                (!isVideoOn || isLeave || isRemoteVideoClose()) ? View.VISIBLE : View.GONE);
        // Away takes priority. Otherwise a closed remote stream gets the tutoring placeholder, and
        // a normal video state gets the camera-off text.
        if (isLeave) {
            ((ImageView) $.id(R.id.iv_video_placeholder).view()).setImageResource(R.drawable.base_ic_video_leave);
            $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_leave);
        } else {
            if (isRemoteVideoClose()) {
                if (!isLocalVideo()) showTutorPlaceholder();
            } else if (videoState == LPConstants.MediaState.Normal) {
                ((ImageView) $.id(R.id.iv_video_placeholder).view()).setImageResource(R.drawable.base_ic_video_camera_mute);
                $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_camera_mute);
            }

            // Status 3 in gallery layout replaces any earlier text with its own string.
            if (remoteVideoStatus == 3 && iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()) {
                $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_only_audio);
            }
        }
    }

    @Override
    public void setRemoteVideoStatus(int remoteVideoStatus) {
        super.setRemoteVideoStatus(remoteVideoStatus);
        // Repeats the status-3 text from changePlaceholderState, so it also appears when only the
        // status changes.
        if (remoteVideoStatus == 3 && iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()) {
            $.id(R.id.tv_video_placeholder).visible().text(R.string.bjysc_study_room_study_status_only_audio);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is outside disposables, so it is disposed here. Otherwise it would keep
        // ticking after the tile is destroyed.
        LPRxUtils.dispose(disposableOfDurationTimer);
    }

    @Override
    public boolean isGalleryLayout() {
        return super.isGalleryLayout() || iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout();
    }

    @Override
    public boolean isSingleTutorHelping() {
        return isTutorHelping;
    }

    @Override
    public boolean canAttachAudio() {
        // Audio is attached while tutoring, and in Discuss or Tutor mode.
        return isTutorHelping
                || iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Discuss
                || iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Tutor;
    }

    @Override
    public boolean isSelfSingleTutorHelping() {
        return isSelfSingleTutorHelping(lpStudyRoomTutorModel);
    }

    @Override
    public boolean isTouchAble() {
        // An away user's tile never takes touch, whatever the layout.
        return !isLeave && (super.isTouchAble() || iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout());
    }

    @Override
    public void publishLocalStream() {
        // && binds tighter than ||, so video is published in Discuss mode for anyone, but in Tutor
        // mode only for a teacher. For example, a student in Tutor mode publishes audio only.
        boolean publishVideoStream = iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Discuss
                || iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Tutor
                && iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher;
        publishLocalStream(publishVideoStream, true);
    }

    @Override
    public void publishLocalStream(boolean isVideoOn, boolean isAudioOn) {
        Boolean isBackgroundIn = iRouter.getValueByKey(EventKey.StudyStatusHangUp, Boolean.class);
        // While hang-up status is true, no stream is published at all.
        if (isBackgroundIn != null && isBackgroundIn.equals(true)) return;

        // Self-study mode always forces video off, and audio passes through unchanged.
        isVideoOn = iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.SelfStudy ? false : isVideoOn;
        super.publishLocalStream(isVideoOn, isAudioOn);
    }
}
