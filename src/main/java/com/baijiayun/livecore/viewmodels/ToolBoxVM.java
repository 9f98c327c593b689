/*
 * Declares the classroom-tool contract. Request methods mostly return nothing and are paired with
 * Observables that deliver the matching starts, ends, updates and results, and a few synchronous
 * reads cover the award map, the web page info and the bonus-point switch. A tool runs from a
 * start request through its events to requestComponentDestroy or a tool-specific end. The
 * teacher-side and student-side calls of one tool share model types, as LPTimerModel does both for
 * starting a timer and for being told of one. The question requests return an LPError and
 * submitAnswers returns a boolean, so those can report a refusal synchronously.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPComponentDestroyModel;
import com.baijiayun.livecore.models.LPDataUserModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPGroupAwardModel;
import com.baijiayun.livecore.models.LPGroupInfoAwardModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPubTriggerModel;
import com.baijiayun.livecore.models.LPQuestionPullReqModel;
import com.baijiayun.livecore.models.LPQuestionPullResModel;
import com.baijiayun.livecore.models.LPQuestionSendModel;
import com.baijiayun.livecore.models.LPSnippetPublishModel;
import com.baijiayun.livecore.models.LPSnippetPullReqModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The classroom tools: answer sheet, responder (answer racer), timer, group awards and bonus
 * points, lotteries, the shared web page and the small blackboards (snippets).
 */
public interface ToolBoxVM {
    // Answer sheet, responder, timer
    Observable<LPAnswerModel> getObservableOfAnswerStart();

    Observable<LPAnswerRacerStartModel> getObservableOfAnswerRacerStart();

    Observable<LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd();

    /**
     * Takes the participating user as an argument instead of reading the current one.
     */
    void requestAnswerRacerParticipate(IUserModel user);

    /** The teacher starts the answer racer; students may take part after prepareTime seconds. */
    void requestAnswerRacerStart(int prepareTime);

    /** Ends the answer racer with its first participant as the winner, or withdraws it (isRevoke). */
    void requestAnswerRacerEnd(boolean isRevoke);

    /** Closes a tool (answer sheet, answer racer, timer ...) for everyone. */
    void requestComponentDestroy(LPConstants.ComponentType type);

    Observable<LPTimerModel> getObservableOfTimerStart();

    Observable<LPDataUserModel> getObservableOfTimerRevoke();

    /**
     * Returns nothing; any cached timer state can only come back through the timer streams.
     */
    void requestTimerCache();

    Observable<LPComponentDestroyModel> getObservableOfComponentDestroy();

    // Awards and bonus points
    Observable<LPGroupAwardModel> getObservableOfGroupAward();

    Observable<LPGroupInfoAwardModel> getObservableOfGroupInfoAward();

    /** Awards per group id. */
    Map<Integer, Integer> getAwardGroupMap();

    boolean enableUseBonusPoints();

    Observable<Integer> getObservableOfBonusPointsAdd();

    // Lotteries
    Observable<LPLotteryResultModel> getObservableOfLottery();

    Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart();

    /** Takes part in the running command lottery. */
    void requestCommandLottery(String userNumber);

    // The shared web page
    Observable<LPWebPageInfoModel> getObservableOfWebPageInfo();

    /**
     * A synchronous read beside getObservableOfWebPageInfo, for a caller that needs the page
     * before the next change.
     */
    LPWebPageInfoModel getWebPageInfo();

    void requestOpenWebPage(LPWebPageInfoModel webPageInfoModel);

    /**
     * Sends a view change of the shared page as the same LPDocViewUpdateModel type that
     * getObservableOfWebpageUpdate delivers.
     */
    void requestWebpageUpdate(LPDocViewUpdateModel model);

    Observable<LPDocViewUpdateModel> getObservableOfWebpageUpdate();

    // Q&A questions
    LPError requestQuestionPullReq(LPQuestionPullReqModel model);

    Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes();

    /**
     * Returns an LPError, so a send refused at once is visible to the caller without waiting for
     * getObservableOfQuestionSendRes.
     */
    LPError requestQuestionSend(String content);

    Observable<LPQuestionSendModel> getObservableOfQuestionSendRes();

    void requestQuestionPub(LPQuestionPubTriggerModel model);

    Observable<LPQuestionPubModel> getObservableOfQuestionPub();

    // Small blackboards
    void requestSnippetPublish(LPSnippetPublishModel model);

    /**
     * Every snippet request has a stream of the same model type: publish, submit and participate
     * each pair a request with the model it delivers.
     */
    Observable<LPSnippetPublishModel> getObservableOfSnippetPublish();

    void requestSnippetSubmit(LPSnippetSubmitModel model);

    Observable<LPSnippetSubmitModel> getObservableOfSnippetSubmit();

    void requestSnippetParticipate(LPSnippetSubmitModel model);

    Observable<LPSnippetSubmitModel> getObservableOfSnippetParticipate();

    void requestSnippetPullReq(LPSnippetPullReqModel model);

    Observable<LPSnippetPullResModel> getObservableOfSnippetPullRes();

    /**
     * Takes no model, unlike requestSnippetPullReq, and its stream delivers a List instead of a
     * single result.
     */
    void requestSnippetPullAllReq();

    Observable<List<LPSnippetPullResModel>> getObservableOfSnippetPullAllRes();

    void requestSnippetViewUpdate(LPDocViewUpdateModel model);

    Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdate();

    /**
     * The cached view update arrives on its own stream, apart from the live updates on
     * getObservableOfSnippetViewUpdate.
     */
    void requestSnippetViewUpdateCache();

    Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdateCache();

    /**
     * destroy is the only lifecycle call declared; there is no start.
     */
    void destroy();

    /** The student sends the answer sheet's active options with the seconds used; false for no sheet. */
    boolean submitAnswers(LPAnswerModel answerModel, long timeUsed);

    /** The answer sheet ends (or is withdrawn: isRevoke). */
    Observable<com.baijiayun.livecore.models.LPAnswerEndModel> getObservableOfAnswerEnd();

    // Added for the group-class toolbox windows (teacher answer sheet, timer, roll call).

    /** The teacher publishes an answer sheet to the room. */
    void requestAnswerSheetStart(com.baijiayun.livecore.models.LPAnswerSheetModel answerSheetModel);

    /** The teacher ends the running answer sheet. */
    void requestAnswerSheetEnd();

    /** The answers students send to this user's answer sheet. */
    Observable<com.baijiayun.livecore.models.roomresponse.LPReRoomAnswerSendModel> getObservableOfAnswerSubmit();

    /** The teacher starts the class timer (value: duration in seconds) for everyone. */
    void requestTimerStart(LPTimerModel timerModel);

    /** The teacher withdraws the class timer. */
    void requestTimerRevoke();

    /** The teacher starts a roll call that students answer within duration seconds. */
    void requestRollCall(int duration);

    /** The teacher ends the running roll call; its result follows on getObservableOfRollCallResult. */
    void requestRollCallEnd();

    /** Who answered the roll call and who did not (told to the staff). */
    Observable<com.baijiayun.livecore.models.LPRoomRollCallResultModel> getObservableOfRollCallResult();

    /** Tells listener of each roll call this user is to answer, and of its timeout. */
    void setOnRollCallListener(com.baijiayun.livecore.listener.OnPhoneRollCallListener listener);

    /** The teacher has the room pick a student at random (told to everyone as random_select). */
    void requestRandomSelect();
}
