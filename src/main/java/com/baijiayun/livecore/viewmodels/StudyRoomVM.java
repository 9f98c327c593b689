/*
 * Declares the self-study room's contract. Synchronous reads give the mode, the feature switches
 * and the current tutoring group. Request methods return nothing, while Observables deliver mode
 * switches, tutoring applications and responses, tutoring starts and ends, re-entry info and user
 * statuses. The tutoring calls form one request and answer set: the student's requestTutorApply
 * and cancelTutorApply face agreeTutorApply and disagreeTutorApply, each keyed by a user id. The
 * question methods differ in that every call returns its own Observable instead of feeding a
 * shared stream.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.OnCountDownListener;
import com.baijiayun.livecore.models.LPStudyReEnterInfo;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorAnswerModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.LPStudyUserStatus;

import java.util.List;

import io.reactivex.Observable;

/**
 * The self-study room: its mode (self-study, discussion, tutoring), students asking a tutor for
 * help and the tutoring pairs, the tutor's answers, who is studying, and hanging up.
 */
public interface StudyRoomVM {
    boolean isStudyRoom();

    LPConstants.StudyRoomMode getStudyRoomMode();

    /**
     * Returns nothing, so the new mode has to be read back through getStudyRoomMode or the switch
     * stream.
     */
    void switchStudyRoomMode(LPConstants.StudyRoomMode mode);

    Observable<LPConstants.StudyRoomMode> getObservableOfStudyRoomSwitch();

    boolean enableDiscussMode();

    boolean enableTutorMode();

    boolean enableSingleTutor();

    boolean enableTutorOutside();

    // Tutoring
    /** Asks userId (a tutor) for help; the listener counts down the duration (seconds) of the wait. */
    void requestTutorApply(String userId, int duration, OnCountDownListener listener);

    void cancelTutorApply(String userId);

    void agreeTutorApply(String userId);

    void disagreeTutorApply(String userId);

    void requestTutorEnd(String tutorId);

    Observable<LPStudyRoomTutorModel> getObservableOfStuTutorApply();

    Observable<LPStudyRoomTutorModel> getObservableOfTutorApplyResponse();

    Observable<LPStudyRoomTutorModel> getObservableOfStudyRoomTutorStart();

    Observable<LPStudyRoomTutorModel> getObservableOfStudyRoomTutorEnd();

    Observable<List<LPStudyRoomTutorModel>> getObservableOfStudyRoomTutorGroup();

    /**
     * A synchronous snapshot of the tutoring pairs beside the getObservableOfStudyRoomTutorGroup
     * stream, for a caller that needs them before the next change.
     */
    List<LPStudyRoomTutorModel> getStudyRoomCurrentTutorGroup();

    Observable<LPStudyRoomTutorAnswerModel> getObservableOfTutorAnswer();

    Observable<LPStudyReEnterInfo> getObservableOfReEnterInfo();

    // Who is studying
    Observable<List<LPStudyUserStatus>> getObservableOfActiveUserStatus();

    /**
     * One call covers both directions: hangUp true or false for the user named by userNumber.
     */
    void requestHangUp(boolean hangUp, String userNumber);

    // Questions to the tutors (added for the group class's question windows)
    /** The current user's question still waiting for an answer; id "-1" when there is none. */
    Observable<LPStudyRoomQuestionModel> getObservableOfQuestionNotAnswer();

    /** Asks a question with pictures already on the server and local pictures to upload; true once stored, false when refused. */
    Observable<Boolean> getObservableOfSubmitQuestion(List<String> remotePics, String content, List<String> localPics);

    /** Takes back the question still waiting for an answer. */
    Observable<Boolean> getObservableOfRecallQuestion();

    /** The current user's questions with their answers, newest first. */
    Observable<List<LPStudyRoomQuestionModel>> getObservableOfQuestionAndAnswerList();

    /**
     * destroy is the only lifecycle call declared; there is no start.
     */
    void destroy();
}
