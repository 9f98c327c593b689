/*
 * Turns room server messages during playback into RxJava streams for quizzes, answer sheets, gifts
 * and a question queue. The constructor calls start, which makes fresh subjects and subscribes to
 * named websocket messages and to the room server's question streams, each observed on the Android
 * main thread. Quiz, answer and pulled-question events pass only while the room listener enables
 * them; the handlers then re-emit the event or update questionList. destroy completes every
 * subject and disposes the subscriptions, so start has to run again before the object is reused.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.bean.models.LPAnswerEndModel;
import com.baijiayun.playback.bean.models.LPAnswerModel;
import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPLiveGiftModel;
import com.baijiayun.playback.bean.models.LPQuestionPubModel;
import com.baijiayun.playback.bean.models.LPQuestionPullListItem;
import com.baijiayun.playback.bean.models.LPQuestionPullResItem;
import com.baijiayun.playback.bean.models.LPQuestionPullResModel;
import com.baijiayun.playback.bean.models.LPQuestionSendModel;
import com.baijiayun.playback.bean.models.LPResLiveGiftBroadcastModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.mockserver.LPWSServer;
import com.baijiayun.livecore.utils.LPObservable;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.playback.util.LPWSResponseEmitter;
import com.baijiayun.playback.viewmodel.ToolBoxVM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuizQuestionVM extends BaseViewModel2 implements ToolBoxVM {

    /**
     * The subjects are created in start, not here, so they are null until start runs; the getters
     * hand them out typed as plain Observables.
     */
    public io.reactivex.subjects.PublishSubject<LPAnswerModel> answerStartSubject;
    public io.reactivex.subjects.PublishSubject<LPAnswerEndModel> answerEndSubject;
    public io.reactivex.subjects.PublishSubject<LPJsonModel> quizStartSubject;
    public io.reactivex.subjects.PublishSubject<LPJsonModel> quizEndSubject;

    public io.reactivex.subjects.PublishSubject<List<LPLiveGiftModel>> giftSendSubject;

    /**
     * Questions shown in the queue, sorted by numeric id; every handler that changes it runs on
     * the Android main thread.
     */
    public List<LPQuestionPullResItem> questionList = new ArrayList<>();
    /**
     * A BehaviorSubject, so a new subscriber at once receives the last emitted list; the value
     * emitted is questionList itself, not a copy.
     */
    public io.reactivex.subjects.BehaviorSubject<List<LPQuestionPullResItem>> questionQueueSubject;

    /**
     * Holds each subscription made in start; destroy disposes them together.
     */
    public io.reactivex.disposables.CompositeDisposable disposables2;

    public QuizQuestionVM(LPSDKContext lpsdkContext) {
        super(lpsdkContext);
        start();
    }

    @Override
    public io.reactivex.Observable<LPAnswerEndModel> getObservableOfAnswerEnd() {
        return answerEndSubject;
    }

    @Override
    public io.reactivex.Observable<LPAnswerModel> getObservableOfAnswerStart() {
        return answerStartSubject;
    }

    @Override
    public io.reactivex.Observable<List<LPLiveGiftModel>> getObservableOfGiftSend() {
        return giftSendSubject;
    }

    @Override
    public io.reactivex.Observable<List<LPQuestionPullResItem>> getObservableOfQuestionQueue() {
        return questionQueueSubject;
    }

    @Override
    public io.reactivex.Observable<LPJsonModel> getObservableOfQuizEnd() {
        return quizEndSubject;
    }

    @Override
    public io.reactivex.Observable<LPJsonModel> getObservableOfQuizStart() {
        return quizStartSubject;
    }

    @Override
    public void start() {
        disposables2 = new io.reactivex.disposables.CompositeDisposable();
        answerStartSubject = io.reactivex.subjects.PublishSubject.create();
        answerEndSubject = io.reactivex.subjects.PublishSubject.create();
        quizStartSubject = io.reactivex.subjects.PublishSubject.create();
        quizEndSubject = io.reactivex.subjects.PublishSubject.create();
        giftSendSubject = io.reactivex.subjects.PublishSubject.create();
        questionQueueSubject = io.reactivex.subjects.BehaviorSubject.create();
        // Each emitter gets the room server, a model class and a message name; the cast requires
        // getRoomServer to return an LPWSServer, otherwise start fails with ClassCastException.
        io.reactivex.Observable<LPAnswerModel> answerStartObservable = LPObservable.create(
                new LPWSResponseEmitter<LPAnswerModel>(
                        (LPWSServer) getSdkContext().getRoomServer(),
                        LPAnswerModel.class,
                        "answer_start"));
        io.reactivex.Observable<LPAnswerEndModel> answerEndObservable = LPObservable.create(
                new LPWSResponseEmitter<LPAnswerEndModel>(
                        (LPWSServer) getSdkContext().getRoomServer(),
                        LPAnswerEndModel.class,
                        "answer_end"));
        io.reactivex.Observable<LPJsonModel> quizStartObservable = LPObservable.create(
                new LPWSResponseEmitter<LPJsonModel>(
                        (LPWSServer) getSdkContext().getRoomServer(),
                        LPJsonModel.class,
                        "quiz_start"));
        io.reactivex.Observable<LPJsonModel> quizEndObservable = LPObservable.create(
                new LPWSResponseEmitter<LPJsonModel>(
                        (LPWSServer) getSdkContext().getRoomServer(),
                        LPJsonModel.class,
                        "quiz_end"));


        // The enable flag is read per event, not once at subscribe time, and on the main thread
        // because the filter follows observeOn.
        disposables2.add(answerStartObservable
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(lpAnswerModel -> isQuizEnabled(lpAnswerModel))
                .subscribe(lpAnswerModel -> emitAnswerStart(lpAnswerModel)));
        disposables2.add(answerEndObservable
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(lpAnswerEndModel -> isQuizEnabled(lpAnswerEndModel))
                .subscribe(lpAnswerEndModel -> emitAnswerEnd(lpAnswerEndModel)));
        disposables2.add(quizStartObservable
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(lpJsonModel -> isQuizEnabled(lpJsonModel))
                .subscribe(lpJsonModel -> emitQuizStart(lpJsonModel)));
        disposables2.add(quizEndObservable
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(lpJsonModel -> isQuizEnabled(lpJsonModel))
                .subscribe(lpJsonModel -> emitQuizEnd(lpJsonModel)));

        io.reactivex.Observable<LPResLiveGiftBroadcastModel> liveGiftBroadcastObservable = LPObservable
                .create(new LPWSResponseEmitter<LPResLiveGiftBroadcastModel>(
                        (LPWSServer) getSdkContext().getRoomServer(),
                        LPResLiveGiftBroadcastModel.class,
                        "live_gift_broadcast"));
        // Gift broadcasts are not gated by any listener flag.
        disposables2.add(liveGiftBroadcastObservable
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(lpResLiveGiftBroadcastModel -> onGiftBroadcast(lpResLiveGiftBroadcastModel)));

        // A clear-cache signal empties questionList; LATEST keeps only the newest pending signal
        // if the main thread falls behind.
        disposables2.add(getSdkContext().getGlobalVM().getClearCacheObservable()
                .toFlowable(io.reactivex.BackpressureStrategy.LATEST)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mockClearCacheModel -> onClearCache(mockClearCacheModel)));

        disposables2.add(getSdkContext().getRoomServer().getObservableOfQuestionPullRes()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(lpQuestionPullResModel -> isQuestionEnabled(lpQuestionPullResModel))
                .subscribe(lpQuestionPullResModel -> onQuestionPullRes(lpQuestionPullResModel)));

        disposables2.add(getSdkContext().getRoomServer().getObservableOfQuestionPub()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(lpQuestionPubModel -> onQuestionPub(lpQuestionPubModel)));

        // Only sent questions whose lowest status bit is set pass: status 3 gives 3 & 1 = 1 and is
        // queued, status 2 gives 0 and is dropped.
        disposables2.add(getSdkContext().getRoomServer().getObservableOfQuestionSendRes()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(lpQuestionSendModel -> (lpQuestionSendModel.status & 1) > 0)
                .subscribe(lpQuestionSendModel -> onQuestionSend(lpQuestionSendModel)));

    }

    /**
     * Wraps a sent question as a pull-result item holding one entry with its content, sender and
     * time, appends it, re-sorts and emits the whole list.
     */
    private void onQuestionSend(LPQuestionSendModel lpQuestionSendModel) throws Exception {
        LPQuestionPullResItem item = new LPQuestionPullResItem();
        item.id = lpQuestionSendModel.id;
        item.status = lpQuestionSendModel.status;
        LPQuestionPullListItem it = new LPQuestionPullListItem();
        it.content = lpQuestionSendModel.content;
        it.from = lpQuestionSendModel.from;
        it.time = lpQuestionSendModel.time;
        List<LPQuestionPullListItem> itemList = new ArrayList<>();
        itemList.add(it);
        item.itemList = itemList;
        questionList.add(item);
        // Ids are compared as integers, so "9" comes before "10" though text order would put "10"
        // first; a non-numeric id makes parseInt throw.
        Collections.sort(questionList, (o1, o2) -> Integer.parseInt(o1.id) - Integer.parseInt(o2.id));
        questionQueueSubject.onNext(questionList);
    }

    /**
     * Replaces any queued question that has the same id with a new item built from the published
     * model.
     */
    private void onQuestionPub(LPQuestionPubModel lpQuestionPubModel) throws Exception {
        LPQuestionPullResItem oldResItem = null;
        for (LPQuestionPullResItem item : questionList) {
            if (lpQuestionPubModel.id.equals(item.id)) {
                oldResItem = item;
                // The break right after remove leaves the loop before the iterator advances again,
                // which avoids a ConcurrentModificationException.
                questionList.remove(item);
                break;
            }
        }
        LPQuestionPullResItem item = new LPQuestionPullResItem();
        item.id = lpQuestionPubModel.id;
        item.status = lpQuestionPubModel.status;
        // A publish with no content keeps the old item's entries, or an empty list when the id was
        // not queued.
        if (lpQuestionPubModel.content != null && !lpQuestionPubModel.content.isEmpty()) {
            item.itemList = lpQuestionPubModel.content;
        } else {
            item.itemList = oldResItem != null ? oldResItem.itemList : new ArrayList<>();
        }
        // With the lowest status bit clear the question stays removed, and no list is emitted for
        // that change.
        if ((item.status & 1) > 0) {
            questionList.add(item);
            Collections.sort(questionList, (o1, o2) -> Integer.parseInt(o1.id) - Integer.parseInt(o2.id));
            questionQueueSubject.onNext(questionList);
        }
    }

    /**
     * The model is not used; the result is the listener's question flag at the time of the event.
     */
    private boolean isQuestionEnabled(LPQuestionPullResModel lpQuestionPullResModel) throws Exception {
        return getSdkContext().getRoomListener().enablePlaybackQuestionAnswer();
    }

    private void onQuestionPullRes(LPQuestionPullResModel lpQuestionPullResModel) throws Exception {
        // Only items with the lowest status bit set are appended; a null or empty list leaves the
        // queue unchanged and emits nothing.
        if (lpQuestionPullResModel.list != null && !lpQuestionPullResModel.list.isEmpty()) {
            for (LPQuestionPullResItem item : lpQuestionPullResModel.list) {
                if ((item.status & 1) > 0) {
                    questionList.add(item);
                }
            }
            Collections.sort(questionList, (o1, o2) -> Integer.parseInt(o1.id) - Integer.parseInt(o2.id));
            questionQueueSubject.onNext(questionList);
        }
    }

    private void onClearCache(LPMockClearCacheModel lpMockClearCacheModel) throws Exception {
        // No new list is emitted; the BehaviorSubject still holds this same list object, now
        // empty.
        questionList.clear();
    }


    private void onGiftBroadcast(LPResLiveGiftBroadcastModel lpResLiveGiftBroadcastModel) throws Exception {
        giftSendSubject.onNext(lpResLiveGiftBroadcastModel.getGiftList());
    }

    /**
     * All three isQuizEnabled overloads ignore their argument and return the listener's
     * quiz-and-answer flag, one overload per model type used in the filters.
     */
    private boolean isQuizEnabled(LPJsonModel lpJsonModel) throws Exception {
        return getSdkContext().getRoomListener().enablePlaybackQuizAndAnswer();
    }

    private void emitQuizStart(LPJsonModel lpJsonModel) throws Exception {
        quizStartSubject.onNext(lpJsonModel);
    }

    private boolean isQuizEnabled(LPAnswerEndModel lpAnswerEndModel) throws Exception {
        return getSdkContext().getRoomListener().enablePlaybackQuizAndAnswer();
    }

    private void emitAnswerEnd(LPAnswerEndModel lpAnswerEndModel) throws Exception {
        answerEndSubject.onNext(lpAnswerEndModel);
    }

    private boolean isQuizEnabled(LPAnswerModel lpAnswerModel) throws Exception {
        return getSdkContext().getRoomListener().enablePlaybackQuizAndAnswer();
    }

    private void emitAnswerStart(LPAnswerModel lpAnswerModel) throws Exception {
        answerStartSubject.onNext(lpAnswerModel);
    }

    @Override
    public void destroy() {
        // Subjects complete first so subscribers get onComplete, then the upstream subscriptions
        // are disposed; questionList is left as it is.
        answerStartSubject.onComplete();
        answerEndSubject.onComplete();
        quizStartSubject.onComplete();
        quizEndSubject.onComplete();
        giftSendSubject.onComplete();
        questionQueueSubject.onComplete();
        LPRxUtils.dispose(disposables2);
    }

    private void emitQuizEnd(LPJsonModel lpJsonModel) throws Exception {
        quizEndSubject.onNext(lpJsonModel);
    }

}
