/*
 * Runs one roll call for its view. setRollCallInfo stores the allowed seconds and the room's call
 * handle, and subscribe shows the full time and starts a one-second tick delivered on the main
 * thread. Each tick lowers the count and reports a time-out at zero. answer sends the call once
 * and stops the ticking, and destroy drops the timer.
 */
package com.baijiayun.liveuibase.toolbox.rollcall;

import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.utils.LPRxUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/** Counts the roll call down once a second and answers it through the room's RollCall. */
public class RollCallDialogPresenter implements RollCallDialogContract.Presenter {

    private final RollCallDialogContract.View view;
    private OnPhoneRollCallListener.RollCall rollCall;
    private int duration;
    private int secondsLeft;
    /**
     * Set by the first accepted answer; it blocks a second call and keeps a late tick from
     * reporting a time-out.
     */
    private boolean answered;
    private Disposable countDown;

    public RollCallDialogPresenter(RollCallDialogContract.View view) {
        this.view = view;
    }

    @Override
    public void setRollCallInfo(int duration, OnPhoneRollCallListener.RollCall rollCall) {
        this.duration = duration;
        this.rollCall = rollCall;
        // Resets the count and the answered flag together, so the same presenter can take a new
        // roll call.
        this.secondsLeft = duration;
        this.answered = false;
    }

    @Override
    public void subscribe() {
        // Drops any earlier timer, so a repeated subscribe never runs two countdowns at once.
        LPRxUtils.dispose(countDown);
        view.showCountDown(secondsLeft);
        // take(duration) ends the stream after exactly duration ticks. For example, duration 30
        // shows 30, then 29 down to 0 one second apart, and the tick that reaches 0 brings the
        // time-out.
        countDown = Observable.interval(1, 1, TimeUnit.SECONDS)
                .take(duration)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> onTick());
    }

    private void onTick() {
        secondsLeft--;
        view.showCountDown(secondsLeft);
        if (secondsLeft <= 0 && !answered) {
            view.showTimeOut();
        }
    }

    @Override
    public void answer() {
        // Refuses a repeat answer, an answer after the count reached 0, and an answer when no roll
        // call was set.
        if (answered || secondsLeft <= 0 || rollCall == null) {
            return;
        }
        answered = true;
        rollCall.call();
        // Stops the countdown so no later tick overwrites the answered state on the view.
        LPRxUtils.dispose(countDown);
        view.showAnswered();
    }

    @Override
    public void destroy() {
        LPRxUtils.dispose(countDown);
    }
}
