package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPQuizCacheModel;
import com.baijiayun.livecore.models.LPQuizModel;

import java.util.List;
import java.util.Map;

import wu.b0_2;

public interface QuizVM {

    /**
     * Deprecated; it takes only a value string, while submitQuiz also takes the quiz content and a
     * data map.
     */
    @Deprecated
    void sendSubmit(String value);

    String getRoomToken();

    b0_2<List<LPQuizModel>> getObservableOfRoomQuiz();

    void requestRoomQuiz();

    b0_2<List<LPQuizModel>> getObservableOfListQuiz();

    b0_2<LPQuizModel> getObservableOfQuizDetail(long id, LPConstants.LPExamQuizType quizType);

    b0_2<LPQuizModel> getObservableOfQuizInfo(long id);

    b0_2<String> getObservableOfExportUrl(long id, LPConstants.LPExamQuizType deal);

    b0_2<Boolean> importExcel(String excelPath);

    void sendQuizReq();

    b0_2<LPJsonModel> getObservableOfQuizRes();

    LPError requestQuizStart(String quizContent, boolean needCheckOrder);

    b0_2<LPJsonModel> getObservableOfQuizStart();

    /**
     * Quiz ids are String here and in requestQuizSolution, while getObservableOfQuizDetail,
     * getObservableOfQuizInfo and deleteQuiz take a long.
     */
    LPError requestQuizEnd(String quizId);

    b0_2<LPJsonModel> getObservableOfQuizEnd();

    LPError requestQuizSolution(String quizId, Map<String, Object> solution);

    b0_2<LPJsonModel> getObservableOfQuizSolution();

    b0_2<Boolean> deleteQuiz(long id);

    /**
     * Returns an LPError directly, while deleteQuiz reports its result as a Boolean stream.
     */
    LPError saveQuiz(LPQuizModel quiz);

    void submitQuiz(String quizContent, Map<String, Object> data);

    b0_2<LPQuizCacheModel> getObservableOfQuizCacheList();

    void requestQuizCacheList();

    LPQuizCacheModel getQuizCacheList();

    void submitQuizToSuper(String quizContent, Map<String, Object> data);

    void destroy();

}
