/*
 * Gives the classroom tool windows one view model over two sources: streams and requests that the
 * global view model holds, and messages sent to or read from the room server directly. Only the
 * answer racer keeps state here. The constructor subscribes to the server's racer start,
 * participate and end messages, and the teacher's requestAnswerRacerEnd reads the winner and time
 * those subscriptions recorded. Teacher-only requests pass checkTeacherOrAssistant first, which
 * reports a refusal to the room error listener as well as returning it. Several outgoing models
 * get the current user, or its number, written in before they are sent.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPComponentDestroyModel;
import com.baijiayun.livecore.models.LPDataUserModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPGroupAwardModel;
import com.baijiayun.livecore.models.LPGroupInfoAwardModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPubTriggerModel;
import com.baijiayun.livecore.models.LPQuestionPullReqModel;
import com.baijiayun.livecore.models.LPQuestionPullResModel;
import com.baijiayun.livecore.models.LPQuestionSendModel;
import com.baijiayun.livecore.models.LPSnippetPublishModel;
import com.baijiayun.livecore.models.LPSnippetPullAllResModel;
import com.baijiayun.livecore.models.LPSnippetPullReqModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The classroom tools. Answer sheet, timer, awards, command lottery, the shared web page and the
 * snippet view updates are broadcasts whose state LPGlobalViewModel keeps; the answer racer, the
 * small blackboards, lottery results, bonus points and the Q&A requests are the room server's
 * messages. The answer racer's winner is its first participant as the room relays them to the
 * teacher, who ends the racer with it.
 */
public class LPToolBoxViewModel extends LPBaseViewModel implements ToolBoxVM {
    /**
     * Broadcast key for the web page window's place and size; requestWebpageUpdate sends under it,
     * and updates come back through the global view model.
     */
    private static final String WEBPAGE_VIEW_UPDATE = "webpage_view_update";
    /**
     * Broadcast key for the small blackboards' view updates, used both to send them and to ask the
     * server for its cached copy.
     */
    private static final String SNIPPET_VIEW_UPDATE = "snippet_view_update";
    /**
     * Used here only to ask the server for the cached timer broadcast; the timer itself is started
     * and revoked through the global view model.
     */
    private static final String TOOL_TIMER_CACHE = "tool_timer_cache";
    /** When the running answer racer opened (ms), 0 when none runs. */
    private volatile long racerStart;
    /**
     * The first participant since the last racer start, or null; once it is set, later
     * participations are ignored until onAnswerRacerStart or requestAnswerRacerEnd clears it.
     */
    private volatile LPUserModel racerWinner;
    /**
     * Milliseconds from racerStart to the winner's participation, never negative; it is read only
     * when racerWinner is set.
     */
    private volatile long racerWinnerTime;

    public LPToolBoxViewModel(LPSDKContext context) {
        super(context);
        // The three subscriptions live in compositeDisposable and end with the view model, and
        // errors are only printed. A server racer end zeroes racerStart, which makes
        // onAnswerRacerParticipate drop every later participation.
        compositeDisposable.add(context.getRoomServer().getObservableOfAnswerRacerStart()
                .subscribe(this::onAnswerRacerStart, Throwable::printStackTrace));
        compositeDisposable.add(context.getRoomServer().getObservableOfAnswerRacerParticipate()
                .subscribe(this::onAnswerRacerParticipate, Throwable::printStackTrace));
        compositeDisposable.add(context.getRoomServer().getObservableOfAnswerRacerEnd()
                .subscribe(model -> racerStart = 0, Throwable::printStackTrace));
    }

    /**
     * Returns null when the current user is a teacher or assistant, so callers go on only on null.
     * Otherwise it builds a -13 error with the localized role message, passes it to the room error
     * listener and returns it, so a refusal is reported even when the caller ignores the result.
     */
    private LPError checkTeacherOrAssistant() {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            return null;
        }
        LPError error = new LPError(-13, getLPSDKContext().getContext().getString(R.string.lp_override_role_teacher_or_assistant_has_permission));
        getLPSDKContext().getRoomErrorListener().onError(error);
        return error;
    }

    // Answer sheet, answer racer, timer

    /** The answer sheet a teacher sends as the "answer_start" broadcast or the room server's signal. */
    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerStart() {
        // The broadcast subject and the server signal feed one stream, so a subscriber sees the
        // sheet whichever way it arrives, and twice if both deliver it.
        return getLPSDKContext().getGlobalVM().getPublishSubjectOfAnswerStart()
                .mergeWith(getLPSDKContext().getGlobalVM().getObservableOfAnswerStart());
    }

    @Override
    public Observable<LPAnswerRacerStartModel> getObservableOfAnswerRacerStart() {
        return getLPSDKContext().getRoomServer().getObservableOfAnswerRacerStart();
    }

    @Override
    public Observable<LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd() {
        return getLPSDKContext().getRoomServer().getObservableOfAnswerRacerEnd();
    }

    /** Participants count from the end of the preparing time; the first one wins. */
    private void onAnswerRacerStart(LPAnswerRacerStartModel model) {
        // Counting starts after the preparing time: a prepareTime of 3 at clock 10000 ms sets
        // racerStart to 13000. Clearing the winner lets the new racer take its own first
        // participant.
        racerStart = System.currentTimeMillis() + model.prepareTime * 1000L;
        racerWinner = null;
    }

    private void onAnswerRacerParticipate(LPJsonModel model) {
        // A participation is ignored when no racer runs (racerStart 0), when a winner is already
        // taken, or when the message carries no user object.
        if (racerStart == 0 || racerWinner != null || model.data == null || !model.data.has("user")) {
            return;
        }
        racerWinner = LPJsonUtils.parseJsonObject(model.data.getAsJsonObject("user"), LPUserModel.class);
        // A participation before counting starts gives 0 instead of a negative time; with
        // racerStart at 13000, a participation at 15200 gives 2200 ms.
        racerWinnerTime = Math.max(0, System.currentTimeMillis() - racerStart);
    }

    @Override
    public void requestAnswerRacerParticipate(IUserModel user) {
        // The IUserModel is turned into an LPUserModel before it goes to the room server.
        getLPSDKContext().getRoomServer().requestAnswerRacerParticipate(LPUserModel.newLPUserModel(user));
    }

    @Override
    public void requestAnswerRacerStart(int prepareTime) {
        // Students cannot start a racer; for them nothing is sent and the -13 error has already
        // been reported.
        if (checkTeacherOrAssistant() == null) {
            getLPSDKContext().getRoomServer().requestAnswerRacerStart(prepareTime);
        }
    }

    /** A finished racer names its winner (none when nobody took part) and the seconds it took. */
    @Override
    public void requestAnswerRacerEnd(boolean isRevoke) {
        if (checkTeacherOrAssistant() != null) {
            return;
        }
        // A revoke ends without a winner, so the server gets null and 0 seconds even when someone
        // took part.
        LPUserModel winner = isRevoke ? null : racerWinner;
        // Milliseconds are cut to whole seconds: 2200 ms is sent as 2.
        getLPSDKContext().getRoomServer().requestAnswerRacerEnd(isRevoke, winner, winner == null ? 0 : (int) (racerWinnerTime / 1000));
        // The reset happens after the request, so participations that arrive later are dropped,
        // and a second end without a new start reports no winner.
        racerStart = 0;
        racerWinner = null;
    }

    @Override
    public void requestComponentDestroy(LPConstants.ComponentType type) {
        getLPSDKContext().getGlobalVM().requestComponentDestroy(type);
    }

    @Override
    public Observable<LPTimerModel> getObservableOfTimerStart() {
        return getLPSDKContext().getGlobalVM().getObservableOfTimerStart();
    }

    @Override
    public Observable<LPDataUserModel> getObservableOfTimerRevoke() {
        return getLPSDKContext().getGlobalVM().getObservableOfTimerRevoke();
    }

    /** The running timer, kept by requestTimerStart/requestTimerRevoke, comes back on the timer streams. */
    @Override
    public void requestTimerCache() {
        getLPSDKContext().getRoomServer().requestBroadcastCache(TOOL_TIMER_CACHE);
    }

    @Override
    public Observable<LPComponentDestroyModel> getObservableOfComponentDestroy() {
        return getLPSDKContext().getGlobalVM().getObservableOfComponentDestroy();
    }

    // Awards and bonus points

    @Override
    public Observable<LPGroupAwardModel> getObservableOfGroupAward() {
        return getLPSDKContext().getGlobalVM().getObservableOfGroupAward();
    }

    @Override
    public Observable<LPGroupInfoAwardModel> getObservableOfGroupInfoAward() {
        return getLPSDKContext().getGlobalVM().getObservableOfGroupInfoAward();
    }

    @Override
    public Map<Integer, Integer> getAwardGroupMap() {
        return getLPSDKContext().getGlobalVM().getAwardGroupMap();
    }

    @Override
    public boolean enableUseBonusPoints() {
        // False while the room info is not yet loaded, whatever the room's setting.
        return getLPSDKContext().getRoomInfo() != null && getLPSDKContext().getRoomInfo().enableUseBonusPoints;
    }

    /** Bonus points given to the current user. */
    @Override
    public Observable<Integer> getObservableOfBonusPointsAdd() {
        // Keeps only messages that carry both user_number and bonus_points and whose user_number
        // equals the current user's number, then maps each one to its points as an int. Other
        // users' points never reach subscribers.
        return getLPSDKContext().getRoomServer().getObservableOfBonusPointsAdd()
                .filter(model -> model.data.has("user_number") && model.data.has("bonus_points")
                        && TextUtils.equals(model.data.get("user_number").getAsString(), getLPSDKContext().getCurrentUser().getNumber()))
                .map(model -> model.data.get("bonus_points").getAsInt());
    }

    // Lotteries

    @Override
    public Observable<LPLotteryResultModel> getObservableOfLottery() {
        return getLPSDKContext().getRoomServer().getObservableOfLottery();
    }

    @Override
    public Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart() {
        return getLPSDKContext().getGlobalVM().getObservableOfCommandLotteryStart();
    }

    @Override
    public void requestCommandLottery(String userNumber) {
        getLPSDKContext().getRoomServer().requestCommandLotteryParticipate(userNumber);
    }

    // The shared web page

    @Override
    public Observable<LPWebPageInfoModel> getObservableOfWebPageInfo() {
        return getLPSDKContext().getGlobalVM().getObservableOfWebPageInfo();
    }

    @Override
    public LPWebPageInfoModel getWebPageInfo() {
        return getLPSDKContext().getGlobalVM().getWebPageInfo();
    }

    @Override
    public void requestOpenWebPage(LPWebPageInfoModel webPageInfoModel) {
        getLPSDKContext().getGlobalVM().requestOpenWebPage(webPageInfoModel);
    }

    /** The web page window's place and size, kept for late comers. */
    @Override
    public void requestWebpageUpdate(LPDocViewUpdateModel model) {
        // The model is serialized to a JSON object and sent under WEBPAGE_VIEW_UPDATE; updates
        // from others arrive on getObservableOfWebpageUpdate.
        getLPSDKContext().getRoomServer().requestBroadcastSend(WEBPAGE_VIEW_UPDATE, LPJsonUtils.toJsonObject(model), true, true);
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfWebpageUpdate() {
        return getLPSDKContext().getGlobalVM().getSubjectOfWebpageUpdate();
    }

    // Q&A questions

    /** Audition users may not ask for questions (-36, as LPGlobalViewModel.sendQuestion refuses them). */
    @Override
    public LPError requestQuestionPullReq(LPQuestionPullReqModel model) {
        // The refusal is returned before the model is touched or anything is sent. Unlike
        // checkTeacherOrAssistant, it is not passed to the room error listener.
        if (getLPSDKContext().isAudition()) {
            return new LPError(-36, "试听不支持该功能");
        }
        // The request always carries the current user's number, overwriting any number the caller
        // set.
        model.number = getLPSDKContext().getCurrentUser().getNumber();
        getLPSDKContext().getRoomServer().requestQuestionPull(model);
        return null;
    }

    @Override
    public Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes() {
        return getLPSDKContext().getRoomServer().getObservableOfQuestionPullRes();
    }

    @Override
    public LPError requestQuestionSend(String content) {
        return getLPSDKContext().getGlobalVM().sendQuestion(content);
    }

    @Override
    public Observable<LPQuestionSendModel> getObservableOfQuestionSendRes() {
        return getLPSDKContext().getRoomServer().getObservableOfQuestionSendRes();
    }

    @Override
    public void requestQuestionPub(LPQuestionPubTriggerModel model) {
        // Only teachers and assistants may publish a question; for anyone else nothing is sent.
        if (checkTeacherOrAssistant() == null) {
            getLPSDKContext().getRoomServer().requestQuestionPub(model);
        }
    }

    @Override
    public Observable<LPQuestionPubModel> getObservableOfQuestionPub() {
        return getLPSDKContext().getGlobalVM().getObservableOfQuestionPublish();
    }

    // Small blackboards

    @Override
    public void requestSnippetPublish(LPSnippetPublishModel model) {
        if (checkTeacherOrAssistant() == null) {
            // The sender is always the current user, and it is set after the role check, so a
            // refused model stays unchanged.
            model.from = getLPSDKContext().getCurrentUser();
            getLPSDKContext().getRoomServer().requestSnippetPublish(model);
        }
    }

    @Override
    public Observable<LPSnippetPublishModel> getObservableOfSnippetPublish() {
        return getLPSDKContext().getRoomServer().getObservableOfSnippetPublish();
    }

    @Override
    public void requestSnippetSubmit(LPSnippetSubmitModel model) {
        // Submitting has no role check: any user can send, and the model's sender is overwritten
        // with the current user.
        model.from = getLPSDKContext().getCurrentUser();
        getLPSDKContext().getRoomServer().requestSnippetSubmit(model);
    }

    @Override
    public Observable<LPSnippetSubmitModel> getObservableOfSnippetSubmit() {
        return getLPSDKContext().getRoomServer().getObservableOfSnippetSubmit();
    }

    @Override
    public void requestSnippetParticipate(LPSnippetSubmitModel model) {
        // Stamped like requestSnippetSubmit, and also open to every role.
        model.from = getLPSDKContext().getCurrentUser();
        getLPSDKContext().getRoomServer().requestSnippetParticipate(model);
    }

    @Override
    public Observable<LPSnippetSubmitModel> getObservableOfSnippetParticipate() {
        return getLPSDKContext().getRoomServer().getObservableOfSnippetParticipate();
    }

    @Override
    public void requestSnippetPullReq(LPSnippetPullReqModel model) {
        getLPSDKContext().getRoomServer().requestSnippetPull(model);
    }

    @Override
    public Observable<LPSnippetPullResModel> getObservableOfSnippetPullRes() {
        return getLPSDKContext().getRoomServer().getObservableOfSnippetPullRes();
    }

    @Override
    public void requestSnippetPullAllReq() {
        getLPSDKContext().getRoomServer().requestSnippetPullAll();
    }

    /** Every small blackboard of the room; an answer without a list is an empty one. */
    @Override
    public Observable<List<LPSnippetPullResModel>> getObservableOfSnippetPullAllRes() {
        return getLPSDKContext().getRoomServer().getObservableOfSnippetPullAllRes()
                .map(model -> model.snippetList == null ? new ArrayList<LPSnippetPullResModel>() : model.snippetList);
    }

    /** The small blackboards' places and sizes, kept for late comers. */
    @Override
    public void requestSnippetViewUpdate(LPDocViewUpdateModel model) {
        // Sent like the web page update, under SNIPPET_VIEW_UPDATE, the same key
        // requestSnippetViewUpdateCache asks the server about.
        getLPSDKContext().getRoomServer().requestBroadcastSend(SNIPPET_VIEW_UPDATE, LPJsonUtils.toJsonObject(model), true, true);
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdate() {
        return getLPSDKContext().getGlobalVM().getPublishSubjectOfSnippetViewUpdate();
    }

    @Override
    public void requestSnippetViewUpdateCache() {
        getLPSDKContext().getRoomServer().requestBroadcastCache(SNIPPET_VIEW_UPDATE);
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdateCache() {
        return getLPSDKContext().getGlobalVM().getPublishSubjectOfSnippetViewUpdateCache();
    }

    /** Hands on to the global view model, which sends the "submit_answer" to the sheet's sender. */
    @Override
    public boolean submitAnswers(LPAnswerModel answerModel, long timeUsed) {
        return getLPSDKContext().getGlobalVM().submitAnswers(answerModel, timeUsed);
    }

    /** The end of the answer sheet, as the "answer_end" broadcast or the room server's signal. */
    @Override
    public Observable<com.baijiayun.livecore.models.LPAnswerEndModel> getObservableOfAnswerEnd() {
        // Merged like the answer start, so an end from either source reaches the subscriber.
        return getLPSDKContext().getGlobalVM().getPublishSubjectOfAnswerEnd()
                .mergeWith(getLPSDKContext().getGlobalVM().getObservableOfAnswerEnd());
    }

    // Added for the group-class toolbox windows (teacher answer sheet, timer, roll call).

    @Override
    public void requestAnswerSheetStart(com.baijiayun.livecore.models.LPAnswerSheetModel answerSheetModel) {
        getLPSDKContext().getGlobalVM().requestAnswerSheetStart(answerSheetModel);
    }

    @Override
    public void requestAnswerSheetEnd() {
        getLPSDKContext().getGlobalVM().requestAnswerSheetEnd();
    }

    /** The "answer_send" of each student whose sheet came from this user. */
    @Override
    public Observable<com.baijiayun.livecore.models.roomresponse.LPReRoomAnswerSendModel> getObservableOfAnswerSubmit() {
        // Keeps only answer_send messages that have a model object and whose to_user_id equals the
        // current user's id. A message without to_user_id compares null, so it is dropped whenever
        // the user id is set. The inner model object is then parsed into the result.
        return getLPSDKContext().getRoomServer().getObservableOfAnswerSend()
                .filter(model -> model.data != null && model.data.has("model")
                        && TextUtils.equals(model.data.has("to_user_id") ? model.data.get("to_user_id").getAsString() : null,
                        getLPSDKContext().getCurrentUser().getUserId()))
                .map(model -> LPJsonUtils.parseJsonObject(model.data.getAsJsonObject("model"),
                        com.baijiayun.livecore.models.roomresponse.LPReRoomAnswerSendModel.class));
    }

    @Override
    public void requestTimerStart(LPTimerModel timerModel) {
        getLPSDKContext().getGlobalVM().requestTimerStart(timerModel);
    }

    @Override
    public void requestTimerRevoke() {
        getLPSDKContext().getGlobalVM().requestTimerRevoke();
    }

    @Override
    public void requestRollCall(int duration) {
        if (checkTeacherOrAssistant() == null) {
            // The duration goes out with the context's group id, and only after the role check.
            getLPSDKContext().getRoomServer().requestRollCall(duration, getLPSDKContext().getGroupId());
        }
    }

    @Override
    public void requestRollCallEnd() {
        if (checkTeacherOrAssistant() == null) {
            // Ends the roll call for the same group id that requestRollCall sends.
            getLPSDKContext().getRoomServer().endRollCall(getLPSDKContext().getGroupId());
        }
    }

    @Override
    public Observable<com.baijiayun.livecore.models.LPRoomRollCallResultModel> getObservableOfRollCallResult() {
        return getLPSDKContext().getGlobalVM().getObservableOfRollCallResult();
    }

    @Override
    public void setOnRollCallListener(com.baijiayun.livecore.listener.OnPhoneRollCallListener listener) {
        getLPSDKContext().getGlobalVM().setOnRollCallListener(listener);
    }

    @Override
    public void requestRandomSelect() {
        if (checkTeacherOrAssistant() == null) {
            // Random selection is for teachers and assistants only, like the other class-wide
            // actions here.
            getLPSDKContext().getRoomServer().requestRandomSelect();
        }
    }
}
