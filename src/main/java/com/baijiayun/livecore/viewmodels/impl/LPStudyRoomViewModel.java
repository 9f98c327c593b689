/*
 * Keeps the running tutoring pairs of a self-study room and sends the room server its mode
 * switches, tutoring applies, answers, starts and ends. It also reads room and partner settings
 * and wraps the web server's question calls. The constructor subscribes at once to the global view
 * model's tutor group and to the room server's tutor start, end and apply-response streams. None
 * of these is moved to another thread, so the handlers run on the emitting thread. tutorGroup is
 * replaced by each group message and then edited by starts and ends, and an apply response naming
 * the current user stops the wait countdown.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnCountDownListener;
import com.baijiayun.livecore.models.LPStudyReEnterInfo;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorAnswerModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.LPStudyUserStatus;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

/**
 * The self-study room (a room of class sub type 1). Its mode and who studies are kept by
 * LPGlobalViewModel. Tutoring: a student asks a tutor for help and waits a given time; the tutor
 * agrees (tutor_state 1, and the pair starts) or refuses (0), and the student may withdraw (a
 * refusal from the student). The running pairs are kept here, from the room's tutor group at entry
 * and each start and end.
 */
public class LPStudyRoomViewModel extends LPBaseViewModel implements StudyRoomVM {
    /**
     * Running tutoring pairs, unique by tutorId. The list is handed out live, so copy-on-write
     * lets callers iterate it while handlers change it.
     */
    private final List<LPStudyRoomTutorModel> tutorGroup = new CopyOnWriteArrayList<>();
    private final PublishSubject<LPStudyRoomTutorModel> subjectOfTutorStart = PublishSubject.create();
    private final PublishSubject<LPStudyRoomTutorModel> subjectOfTutorEnd = PublishSubject.create();
    /**
     * The one running wait countdown for this user's tutor apply.
     */
    private Disposable applyCountDown;

    public LPStudyRoomViewModel(LPSDKContext context) {
        super(context);
        compositeDisposable.add(context.getGlobalVM().getSubjectOfStudyRoomGroup()
                .subscribe(this::onTutorGroup, Throwable::printStackTrace));
        compositeDisposable.add(context.getRoomServer().getObservableOfTutorStart()
                .subscribe(this::onTutorStart, Throwable::printStackTrace));
        compositeDisposable.add(context.getRoomServer().getObservableOfTutorEnd()
                .subscribe(this::onTutorEnd, Throwable::printStackTrace));
        // Only responses with the current user as sender or receiver stop the countdown. Either
        // answer ends the wait.
        compositeDisposable.add(context.getRoomServer().getObservableOfTutorApplyResponse()
                .filter(this::isMine)
                .subscribe(model -> LPRxUtils.dispose(applyCountDown), Throwable::printStackTrace));
    }

    private String currentUserId() {
        return getLPSDKContext().getCurrentUser().getUserId();
    }

    private boolean isMine(LPStudyRoomTutorModel model) {
        // TextUtils.equals makes a null from or to never match a non-null id.
        return TextUtils.equals(model.from, currentUserId()) || TextUtils.equals(model.to, currentUserId());
    }

    private void onTutorGroup(List<LPStudyRoomTutorModel> group) {
        // The group from the global view model replaces the list entirely.
        tutorGroup.clear();
        tutorGroup.addAll(group);
    }

    /**
     * Linear scan by tutorId; returns -1 when absent.
     */
    private static int indexOf(List<LPStudyRoomTutorModel> list, String tutorId) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).tutorId, tutorId)) {
                return i;
            }
        }
        return -1;
    }

    private void onTutorStart(LPStudyRoomTutorModel model) {
        // A start already known by tutorId is not added twice, but it is still emitted.
        if (indexOf(tutorGroup, model.tutorId) < 0) {
            tutorGroup.add(model);
        }
        subjectOfTutorStart.onNext(model);
    }

    /** An end names only the tutoring; its pair is told as it started. */
    private void onTutorEnd(LPStudyRoomTutorModel model) {
        int index = indexOf(tutorGroup, model.tutorId);
        // Example: the group holds tutoring T from A to B, and an end message carries only tutorId
        // T. T is removed, and the stored model with A and B is emitted. An end for an unknown id
        // is emitted as it arrived.
        subjectOfTutorEnd.onNext(index < 0 ? model : tutorGroup.remove(index));
    }

    @Override
    public boolean isStudyRoom() {
        // Missing room info means the room is not a study room.
        return getLPSDKContext().getRoomInfo() != null && getLPSDKContext().getRoomInfo().classSubType == 1;
    }

    /** None until the room told its mode. */
    @Override
    public LPConstants.StudyRoomMode getStudyRoomMode() {
        LPConstants.StudyRoomMode mode = getLPSDKContext().getGlobalVM().getSubjectOfStudyRoomSwitch().getValue();
        return mode == null ? LPConstants.StudyRoomMode.None : mode;
    }

    /** Only the teacher or an assistant switches the mode; anyone else gets error -13. */
    @Override
    public void switchStudyRoomMode(LPConstants.StudyRoomMode mode) {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            // The message text comes from a string resource, and no request is sent.
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13,
                    getLPSDKContext().getContext().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
            return;
        }
        getLPSDKContext().getRoomServer().requestStudyRoomSwitch(mode);
    }

    @Override
    public Observable<LPConstants.StudyRoomMode> getObservableOfStudyRoomSwitch() {
        return getLPSDKContext().getGlobalVM().getSubjectOfStudyRoomSwitch();
    }

    @Override
    public boolean enableDiscussMode() {
        // Each flag is on only when its setting is 1.
        return getLPSDKContext().getRoomInfo().enableSelfStudyDiscuss == 1;
    }

    @Override
    public boolean enableTutorMode() {
        return getLPSDKContext().getRoomInfo().enableSelfStudyTutor == 1;
    }

    /** Quick one-to-one tutoring in the room. */
    @Override
    public boolean enableSingleTutor() {
        return getLPSDKContext().getPartnerConfig().selfStudyTeachQuickly == 1;
    }

    /** Tutoring in a room of its own. */
    @Override
    public boolean enableTutorOutside() {
        return getLPSDKContext().getPartnerConfig().selfStudyTeachOutside;
    }

    /**
     * Asks userId for help. The listener counts the seconds of the wait; it times out unless an
     * answer to the current user ends the wait first.
     */
    @Override
    public void requestTutorApply(String userId, int duration, OnCountDownListener listener) {
        // The apply is sent first. Any earlier countdown then stops, so a repeated apply restarts
        // the wait.
        getLPSDKContext().getRoomServer().requestTutorApply(currentUserId(), userId);
        LPRxUtils.dispose(applyCountDown);
        if (listener == null || duration <= 0) {
            return;
        }
        // Example with duration 30: onTimeCountDown receives 1 to 30, one per second, and then
        // onTimeOut. An apply response involving this user disposes the countdown first, and then
        // onTimeOut never fires.
        applyCountDown = Observable.interval(1, TimeUnit.SECONDS).take(duration)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> listener.onTimeCountDown(tick.intValue() + 1, duration), Throwable::printStackTrace,
                        listener::onTimeOut);
    }

    /** The student withdraws: a refusal sent by the student. */
    @Override
    public void cancelTutorApply(String userId) {
        LPRxUtils.dispose(applyCountDown);
        // The given userId goes first, with null as the other party and state 0.
        getLPSDKContext().getRoomServer().requestTutorApplyResponse(userId, null, 0);
    }

    /** The tutor agrees to help userId, and their tutoring starts. */
    @Override
    public void agreeTutorApply(String userId) {
        // The answer with state 1 is sent before the start request, as a separate message.
        getLPSDKContext().getRoomServer().requestTutorApplyResponse(currentUserId(), userId, 1);
        LPStudyRoomTutorModel model = new LPStudyRoomTutorModel();
        // The tutorId joins the tutor's id, the student's id and the current millisecond time with
        // underscores, so repeated tutorings of the same pair get distinct ids.
        model.tutorId = currentUserId() + "_" + userId + "_" + System.currentTimeMillis();
        model.from = currentUserId();
        model.to = userId;
        model.tutorState = 1;
        // The pair is not added here; it enters tutorGroup only through onTutorStart.
        getLPSDKContext().getRoomServer().requestTutorStart(model);
    }

    @Override
    public void disagreeTutorApply(String userId) {
        getLPSDKContext().getRoomServer().requestTutorApplyResponse(currentUserId(), userId, 0);
    }

    @Override
    public void requestTutorEnd(String tutorId) {
        // The group changes only when onTutorEnd receives the end.
        getLPSDKContext().getRoomServer().requestTutorEnd(tutorId);
    }

    @Override
    public Observable<LPStudyRoomTutorModel> getObservableOfStuTutorApply() {
        return getLPSDKContext().getRoomServer().getObservableOfTutorApply();
    }

    @Override
    public Observable<LPStudyRoomTutorModel> getObservableOfTutorApplyResponse() {
        return getLPSDKContext().getRoomServer().getObservableOfTutorApplyResponse();
    }

    @Override
    public Observable<LPStudyRoomTutorModel> getObservableOfStudyRoomTutorStart() {
        return subjectOfTutorStart;
    }

    @Override
    public Observable<LPStudyRoomTutorModel> getObservableOfStudyRoomTutorEnd() {
        return subjectOfTutorEnd;
    }

    @Override
    public Observable<List<LPStudyRoomTutorModel>> getObservableOfStudyRoomTutorGroup() {
        return getLPSDKContext().getGlobalVM().getSubjectOfStudyRoomGroup();
    }

    @Override
    public List<LPStudyRoomTutorModel> getStudyRoomCurrentTutorGroup() {
        // Returns the live list, not a copy.
        return tutorGroup;
    }

    @Override
    public Observable<LPStudyRoomTutorAnswerModel> getObservableOfTutorAnswer() {
        return getLPSDKContext().getGlobalVM().getSubjectOfTutorAnswer();
    }

    @Override
    public Observable<LPStudyReEnterInfo> getObservableOfReEnterInfo() {
        return getLPSDKContext().getRoomServer().getObservableOfStudyReEnter();
    }

    @Override
    public Observable<List<LPStudyUserStatus>> getObservableOfActiveUserStatus() {
        return getLPSDKContext().getGlobalVM().getSubjectOfStudyActiveUserStatus();
    }

    /** Leaving (hangUp) or coming back to the seat; the room then tells who studies again. */
    @Override
    public void requestHangUp(boolean hangUp, String userNumber) {
        getLPSDKContext().getRoomServer().requestStudyHangUp(userNumber, hangUp);
    }

    // Questions to the tutors, over the web server's coach/* calls (added for the group class's question windows)

    private String questionRoomId() {
        // The numeric room id as a string, as the web server's question calls take it.
        return String.valueOf(getLPSDKContext().getRoomInfo().roomId);
    }

    @Override
    public Observable<LPStudyRoomQuestionModel> getObservableOfQuestionNotAnswer() {
        return getLPSDKContext().getWebServer()
                .getQuestionNotAnswer(questionRoomId(), getLPSDKContext().getRoomToken(), getLPSDKContext().getCurrentUser().getNumber())
                .onErrorReturn(e -> {
                    LPStudyRoomQuestionModel none = new LPStudyRoomQuestionModel();
                    none.setId("-1");
                    return none;
                });
    }

    @Override
    public Observable<Boolean> getObservableOfSubmitQuestion(List<String> remotePics, String content, List<String> localPics) {
        return getLPSDKContext().getWebServer()
                .storeQuestion(questionRoomId(), getLPSDKContext().getRoomToken(), getLPSDKContext().getCurrentUser().getName(),
                        getLPSDKContext().getCurrentUser().getNumber(), remotePics, content, localPics)
                .onErrorReturnItem(false);
    }

    @Override
    public Observable<Boolean> getObservableOfRecallQuestion() {
        return getLPSDKContext().getWebServer()
                .recallQuestion(questionRoomId(), getLPSDKContext().getRoomToken(), getLPSDKContext().getCurrentUser().getNumber())
                .onErrorReturnItem(false);
    }

    @Override
    public Observable<List<LPStudyRoomQuestionModel>> getObservableOfQuestionAndAnswerList() {
        // Unlike the other question calls, errors reach the subscriber unchanged.
        return getLPSDKContext().getWebServer()
                .getQuestionAndAnswerList(questionRoomId(), getLPSDKContext().getRoomToken(), getLPSDKContext().getCurrentUser().getNumber());
    }

    @Override
    public void destroy() {
        // The countdown is held outside compositeDisposable, so it is disposed separately.
        LPRxUtils.dispose(applyCountDown);
        super.destroy();
        tutorGroup.clear();
    }
}
