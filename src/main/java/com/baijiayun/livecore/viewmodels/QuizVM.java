/*
 * Declares quiz operations: fetching room, list, detail and cache data through Observables,
 * starting and ending quizzes and publishing solutions with LPError results, saving, deleting,
 * importing and exporting quizzes, and submitting answers.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPQuizCacheModel;
import com.baijiayun.livecore.models.LPQuizModel;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public interface QuizVM {

    /**
     * The deprecated submit takes one string; submitQuiz and submitQuizToSuper take quiz content
     * plus a data map.
     */
    @Deprecated
    void sendSubmit(String value);

    String getRoomToken();

    Observable<List<LPQuizModel>> getObservableOfRoomQuiz();

    void requestRoomQuiz();

    Observable<List<LPQuizModel>> getObservableOfListQuiz();

    Observable<LPQuizModel> getObservableOfQuizDetail(long id, LPConstants.LPExamQuizType quizType);

    Observable<LPQuizModel> getObservableOfQuizInfo(long id);

    Observable<String> getObservableOfExportUrl(long id, LPConstants.LPExamQuizType deal);

    Observable<Boolean> importExcel(String excelPath);

    void sendQuizReq();

    Observable<LPJsonModel> getObservableOfQuizRes();

    /**
     * The start, end and solution requests return an LPError at once, and each is paired with an
     * Observable of LPJsonModel of the same name.
     */
    LPError requestQuizStart(String quizContent, boolean needCheckOrder);

    Observable<LPJsonModel> getObservableOfQuizStart();

    LPError requestQuizEnd(String quizId);

    Observable<LPJsonModel> getObservableOfQuizEnd();

    LPError requestQuizSolution(String quizId, Map<String, Object> solution);

    Observable<LPJsonModel> getObservableOfQuizSolution();

    Observable<Boolean> deleteQuiz(long id);

    LPError saveQuiz(LPQuizModel quiz);

    void submitQuiz(String quizContent, Map<String, Object> data);

    Observable<LPQuizCacheModel> getObservableOfQuizCacheList();

    void requestQuizCacheList();

    /**
     * The cache list can be read directly here or followed through getObservableOfQuizCacheList.
     */
    LPQuizCacheModel getQuizCacheList();

    void submitQuizToSuper(String quizContent, Map<String, Object> data);

    void destroy();

}
