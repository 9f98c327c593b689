/*
 * Sends quiz actions to the room server, serves the quiz bank from the web server, and keeps the
 * latest quiz cache list. Teacher-only actions return an LPError and send nothing when the role
 * check fails; on success they return null. The constructor subscribes for the object's whole life
 * to live and cached broadcasts, and keeps only those carrying the quiz cache key. The parsed
 * value goes into a BehaviorSubject, so late subscribers and getQuizCacheList() see the last one.
 * Bank calls return observables built with the same user number, room id and room token. saveQuiz
 * and requestRoomQuiz subscribe themselves, and saveQuiz refreshes the room list once saving
 * succeeds.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPQuizCacheModel;
import com.baijiayun.livecore.models.LPQuizModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.QuizVM;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Class quizzes. The teacher starts, ends and publishes the solution of a quiz through the room
 * server, students submit their answers the same way, and a student coming in asks for the running
 * quiz (sendQuizReq). The quiz bank (list, details, export, import, save, delete) is the web
 * server's, under the room's web host + "web/quiz/". Which quizzes ran and ended is the
 * "quiz_cache_list" broadcast.
 */
public class LPQuizViewModel extends LPBaseViewModel implements QuizVM {
    /**
     * The same key is both matched in incoming broadcasts and asked for in requestQuizCacheList().
     */
    private static final String QUIZ_CACHE_LIST = "quiz_cache_list";
    /**
     * It keeps the last quiz list, which is handed to each new subscriber at once.
     */
    private final BehaviorSubject<List<LPQuizModel>> subjectOfRoomQuiz = BehaviorSubject.create();
    /**
     * It holds no value until the first matching broadcast has been parsed.
     */
    private final BehaviorSubject<LPQuizCacheModel> subjectOfQuizCacheList = BehaviorSubject.create();

    public LPQuizViewModel(LPSDKContext context) {
        super(context);
        // Live broadcasts and the server's cached replay are merged, so a requested cache and a
        // fresh broadcast both update the subject.
        compositeDisposable.add(context.getRoomServer().getObservableOfBroadcastReceive()
                .mergeWith(context.getRoomServer().getObservableOfBroadcastCache())
                .filter(LPQuizViewModel::isQuizCacheList)
                .map(model -> LPJsonUtils.parseJsonObject(model.data.getAsJsonObject("value"), LPQuizCacheModel.class))
                .subscribe(subjectOfQuizCacheList::onNext, Throwable::printStackTrace));
    }

    private static boolean isQuizCacheList(LPJsonModel model) {
        // The object must carry a key equal to the constant and a value that is a JSON object. A
        // broadcast whose value is a string or an array is dropped before it is parsed.
        return model.data != null && model.data.has("key") && QUIZ_CACHE_LIST.equals(model.data.get("key").getAsString())
                && model.data.has("value") && model.data.get("value").isJsonObject();
    }

    /** Only the teacher or an assistant runs quizzes; anyone else gets error -13. */
    private LPError checkTeacherOrAssistant() {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            return null;
        }
        // The message text is taken from the app's string resources through the SDK context.
        return new LPError(-13, getLPSDKContext().getContext().getString(R.string.lp_override_role_teacher_or_assistant_has_permission));
    }

    private String quizUrl(String path) {
        // HOSTS_WEB is indexed by the deploy type's number. The path "list", for example, yields
        // that host followed by "web/quiz/list".
        return LPConstants.HOSTS_WEB[LiveSDK.getDeployType().getType()] + "web/quiz/" + path;
    }

    private String userNumber() {
        return getLPSDKContext().getCurrentUser().getNumber();
    }

    private long roomId() {
        return getLPSDKContext().getRoomInfo().roomId;
    }

    // The running quiz, over the room server

    @Override
    public LPError requestQuizStart(String quizContent, boolean needCheckOrder) {
        LPError error = checkTeacherOrAssistant();
        if (error == null) {
            JsonObject quiz = LPJsonUtils.toJsonObject(quizContent);
            // The flag is sent as the integer 1 or 0, not as a JSON boolean.
            quiz.addProperty("check_order", needCheckOrder ? 1 : 0);
            getLPSDKContext().getRoomServer().requestQuizStart(quiz);
        }
        return error;
    }

    @Override
    public LPError requestQuizEnd(String quizId) {
        LPError error = checkTeacherOrAssistant();
        if (error == null) {
            getLPSDKContext().getRoomServer().requestQuizEnd(quizId);
        }
        return error;
    }

    @Override
    public LPError requestQuizSolution(String quizId, Map<String, Object> solution) {
        LPError error = checkTeacherOrAssistant();
        if (error == null) {
            // The answer map is turned into a JSON object and sent with the quiz id.
            getLPSDKContext().getRoomServer().requestQuizSolution(quizId, LPJsonUtils.toJsonObject(solution));
        }
        return error;
    }

    /** A student's answers: the quiz (its JSON, with quiz_id) and the answer of each question. */
    @Override
    public void submitQuiz(String quizContent, Map<String, Object> data) {
        submit(quizContent, data, false);
    }

    /** The same answers sent on to the parent room of a group class. */
    @Override
    public void submitQuizToSuper(String quizContent, Map<String, Object> data) {
        submit(quizContent, data, true);
    }

    private void submit(String quizContent, Map<String, Object> data, boolean toSuper) {
        // The payload is the quiz JSON as given, plus "solution" and "user". Keys with those names
        // in quizContent are overwritten.
        JsonObject submit = LPJsonUtils.toJsonObject(quizContent);
        submit.add("solution", LPJsonUtils.toJsonObject(data));
        submit.add("user", LPJsonUtils.toJsonObject(getLPSDKContext().getCurrentUser()));
        if (toSuper) {
            // When the answers are not sent to the parent room, to_super is left out entirely
            // rather than set to 0.
            submit.addProperty("to_super", 1);
        }
        getLPSDKContext().getRoomServer().requestQuizSubmit(submit);
    }

    @Deprecated
    @Override
    public void sendSubmit(String value) {
        // This older payload carries a single value string and the user, with no quiz JSON.
        JsonObject submit = new JsonObject();
        submit.addProperty("value", value);
        submit.add("user", LPJsonUtils.toJsonObject(getLPSDKContext().getCurrentUser()));
        getLPSDKContext().getRoomServer().requestQuizSubmit(submit);
    }

    @Override
    public void sendQuizReq() {
        // The user number tells the server who is asking for the running quiz.
        getLPSDKContext().getRoomServer().sendQuizReq(userNumber());
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizRes() {
        return getLPSDKContext().getRoomServer().getObservableOfQuizRes();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizStart() {
        return getLPSDKContext().getRoomServer().getObservableOfQuizStart();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizEnd() {
        return getLPSDKContext().getRoomServer().getObservableOfQuizEnd();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizSolution() {
        return getLPSDKContext().getRoomServer().getObservableOfQuizSolution();
    }

    @Override
    public Observable<LPQuizCacheModel> getObservableOfQuizCacheList() {
        return subjectOfQuizCacheList;
    }

    @Override
    public void requestQuizCacheList() {
        // The reply comes back on the broadcast cache stream and reaches the subject through the
        // constructor's filter.
        getLPSDKContext().getRoomServer().requestBroadcastCache(QUIZ_CACHE_LIST);
    }

    @Override
    public LPQuizCacheModel getQuizCacheList() {
        // It returns null until a cache list has arrived.
        return subjectOfQuizCacheList.getValue();
    }

    @Override
    public String getRoomToken() {
        return getLPSDKContext().getRoomToken();
    }

    // The quiz bank, over the web server

    @Override
    public Observable<List<LPQuizModel>> getObservableOfRoomQuiz() {
        return subjectOfRoomQuiz;
    }

    @Override
    public void requestRoomQuiz() {
        // Each call adds one more subscription. A failed request is printed and is not passed on,
        // so the subject stays open for later calls.
        compositeDisposable.add(getObservableOfListQuiz().subscribe(subjectOfRoomQuiz::onNext, Throwable::printStackTrace));
    }

    @Override
    public Observable<List<LPQuizModel>> getObservableOfListQuiz() {
        // Like every bank call, it sends the user number, the room id and the room token.
        return getLPSDKContext().getWebServer().getQuizList(quizUrl("list"), userNumber(), roomId(), getRoomToken());
    }

    @Override
    public Observable<LPQuizModel> getObservableOfQuizDetail(long id, LPConstants.LPExamQuizType quizType) {
        return getLPSDKContext().getWebServer().getQuizResult(quizUrl("result"), userNumber(), id, quizType, roomId(), getRoomToken());
    }

    @Override
    public Observable<LPQuizModel> getObservableOfQuizInfo(long id) {
        return getLPSDKContext().getWebServer().getQuizDetail(quizUrl("detail"), userNumber(), id, roomId(), getRoomToken());
    }

    @Override
    public Observable<String> getObservableOfExportUrl(long id, LPConstants.LPExamQuizType deal) {
        return getLPSDKContext().getWebServer().getQuizDownloadUrl(quizUrl("export"), userNumber(), id, deal, roomId(), getRoomToken());
    }

    @Override
    public Observable<Boolean> importExcel(String excelPath) {
        return getLPSDKContext().getWebServer().uploadAttachment(quizUrl("import"), excelPath, userNumber(), roomId(), getRoomToken());
    }

    @Override
    public Observable<Boolean> deleteQuiz(long id) {
        // Deletion uses the "delete" path through checkQuiz, and the Boolean tells the caller the
        // result.
        return getLPSDKContext().getWebServer().checkQuiz(quizUrl("delete"), userNumber(), id, roomId(), getRoomToken());
    }

    /** Saved in the bank; the room's list is asked for again once it is. */
    @Override
    public LPError saveQuiz(LPQuizModel quiz) {
        LPError error = checkTeacherOrAssistant();
        if (error == null) {
            // The save result itself is not used. Success only triggers requestRoomQuiz(), which
            // pushes a fresh list into subjectOfRoomQuiz.
            compositeDisposable.add(getLPSDKContext().getWebServer().submitQuiz(quizUrl("save"), userNumber(), roomId(), getRoomToken(), quiz)
                    .subscribe(result -> requestRoomQuiz(), Throwable::printStackTrace));
        }
        return error;
    }
}
