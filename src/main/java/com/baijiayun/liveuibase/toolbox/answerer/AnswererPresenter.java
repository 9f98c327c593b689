/*
 * Turns one published sheet into a running countdown and a submit. setAnswererDatas stores the
 * sheet, draws it, starts the per-second countdown and listens for the room's start and end
 * events. A start replaces the sheet and restarts the timer, and an end stops it. Every view call
 * runs on the main thread, and one CompositeDisposable owns the countdown and the room
 * subscriptions until destroy.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import android.view.ViewGroup;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.base.RouterListener;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Runs a student's answer sheet over the room's tool box: a countdown of the sheet's duration
 * (seconds), the submit of the chosen options with the seconds used, a re-published sheet resets
 * the window, and the sheet's end shows the answer (a withdrawn one closes it).
 */
public class AnswererPresenter implements AnswererContract.Presenter {

    private final AnswererContract.View view;
    private final RouterListener routerListener;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The running countdown is kept apart so that a restart can remove just this one from the
     * container.
     */
    private Disposable countdown;
    private LPAnswerModel answerModel;
    /**
     * Wall-clock start of the current countdown in milliseconds; submitAnswers derives the seconds
     * used from it.
     */
    private long startTime;

    public AnswererPresenter(AnswererContract.View view, RouterListener routerListener) {
        this.view = view;
        this.routerListener = routerListener;
    }

    @Override
    public void setAnswererDatas(LPAnswerModel answerModel) {
        this.answerModel = answerModel;
        view.initView(answerModel);
        startCountdown();
        // Without a room the sheet still counts down, but re-publishes and ends are never heard.
        LiveRoom liveRoom = routerListener == null ? null : routerListener.getLiveRoom();
        if (liveRoom == null) {
            return;
        }
        disposables.add(liveRoom.getToolBoxVM().getObservableOfAnswerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRepublished));
        disposables.add(liveRoom.getToolBoxVM().getObservableOfAnswerEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(end -> {
                    stopCountdown();
                    // A withdrawn sheet closes; otherwise the view shows the answer of the sheet
                    // held now, which may be a re-published one.
                    if (end.isRevoke) {
                        view.endAnswer();
                    } else {
                        view.onShowAnswer(this.answerModel);
                    }
                }));
    }

    private void onRepublished(LPAnswerModel model) {
        answerModel = model;
        view.onReset(model);
        startCountdown();
    }

    private void startCountdown() {
        // Removing the old timer first keeps two countdowns from ticking into the same view.
        stopCountdown();
        startTime = System.currentTimeMillis();
        final long duration = answerModel.duration;
        countdown = Observable.interval(1, TimeUnit.SECONDS)
                .take(duration)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // The first interval tick is 0, one second in, so a 30-second sheet shows 29
                    // down to 0. take(30) ends on the tick that reaches 0, which also closes the
                    // sheet. A duration of 0 emits nothing and never closes.
                    long remain = duration - tick - 1;
                    view.timeDown(remain);
                    if (remain == 0) {
                        view.doOnClose();
                        view.timeDownClose(duration);
                    }
                });
        disposables.add(countdown);
    }

    private void stopCountdown() {
        if (countdown != null) {
            // CompositeDisposable.remove also disposes the timer, which is what stops it.
            disposables.remove(countdown);
            countdown = null;
        }
    }

    @Override
    public boolean submitAnswers() {
        LiveRoom liveRoom = routerListener == null ? null : routerListener.getLiveRoom();
        if (liveRoom == null || answerModel == null || answerModel.options == null) {
            return false;
        }
        boolean chosen = false;
        for (LPAnswerSheetOptionModel option : answerModel.options) {
            // One active option is enough to allow the submit.
            chosen |= option.isActive;
        }
        if (!chosen) {
            return false;
        }
        // Whole seconds since the last start or restart, truncated: 12.9 s gives 12.
        long timeUsed = (System.currentTimeMillis() - startTime) / 1000;
        return liveRoom.getToolBoxVM().submitAnswers(answerModel, timeUsed);
    }

    @Override
    public void reset() {
        // The options stay as chosen; the student changes them and submits again.
    }

    @Override
    public void closeWindow() {
        if (view instanceof BaseWindow) {
            android.view.View windowView = ((BaseWindow) view).getView();
            if (windowView != null && windowView.getParent() instanceof ViewGroup) {
                ((ViewGroup) windowView.getParent()).removeView(windowView);
            }
            ((BaseWindow) view).onDestroy();
        } else {
            destroy();
        }
    }

    @Override
    public void destroy() {
        // clear disposes everything but leaves the container usable for a later setup.
        disposables.clear();
        countdown = null;
    }
}
