/*
 * Declares the interactive tools view model contract: once start is called, callers subscribe to
 * RxJava streams for the question queue, answer start and end, quiz start and end, and sent gifts.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.LPAnswerEndModel;
import com.baijiayun.playback.bean.models.LPAnswerModel;
import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPLiveGiftModel;
import com.baijiayun.playback.bean.models.LPQuestionPullResItem;

import java.util.List;

import io.reactivex.Observable;

/**
 * 控制互动答题、抢答等工具的ViewModel
 */

public interface ToolBoxVM {

    /**
     * 通过调用该方法来启动该ViewModel
     */
    void start();

    Observable<List<LPQuestionPullResItem>> getObservableOfQuestionQueue();

    Observable<LPAnswerModel> getObservableOfAnswerStart();

    Observable<LPAnswerEndModel> getObservableOfAnswerEnd();

    /**
     * Quiz start and end both carry the generic LPJsonModel rather than a dedicated model type.
     */
    Observable<LPJsonModel> getObservableOfQuizStart();

    Observable<LPJsonModel> getObservableOfQuizEnd();

    Observable<List<LPLiveGiftModel>> getObservableOfGiftSend();

    void destroy();
}
