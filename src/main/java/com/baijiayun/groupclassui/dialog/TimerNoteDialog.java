/*
 * Adds an optional five-second timer to NoteDialog. setHasTimer and setCountDownListener must be
 * called before the view is created, because onViewCreated decides then whether to start the
 * timer. Each tick goes to onTick, which reports elapsed seconds and, at the last tick, the
 * time-out. Disposing in onDestroyView stops the count when the dialog is dismissed first, so the
 * time-out is never heard.
 */
package com.baijiayun.groupclassui.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.livecore.listener.OnCountDownListener;
import com.baijiayun.livecore.utils.LPRxUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * A {@link NoteDialog} that, with a timer, counts {@link #COUNT_DOWN_SECONDS} seconds once it is
 * shown: its listener hears each second (seconds gone, total) and then the time-out, unless the
 * dialog goes first. The study room's "entering one-on-one tutoring" notice shows the seconds left
 * on its positive button ({@link #setText}).
 */
public class TimerNoteDialog extends NoteDialog {

    /**
     * Number of ticks; the fifth tick is the time-out.
     */
    public static final int COUNT_DOWN_SECONDS = 5;

    /**
     * Without it the dialog behaves exactly like a plain NoteDialog.
     */
    private boolean hasTimer;
    private OnCountDownListener countDownListener;
    private Disposable disposableOfTimer;

    public void setHasTimer(boolean hasTimer) {
        this.hasTimer = hasTimer;
    }

    public void setCountDownListener(OnCountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    /** The positive button's text (the seconds left). */
    public void setText(String text) {
        // Writes the positive button, updating it live once it exists, e.g. from the count-down
        // listener.
        setPositiveText(text);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!hasTimer) {
            return;
        }
        // Any earlier timer is disposed, so a recreated view never leaves two counts running.
        LPRxUtils.dispose(disposableOfTimer);
        // take keeps ticks 0 to 4; with the +1 these become 1 to 5 seconds gone, one per second,
        // delivered on the main thread.
        disposableOfTimer = Observable.interval(1, TimeUnit.SECONDS)
                .take(COUNT_DOWN_SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> onTick(tick.intValue() + 1));
    }

    private void onTick(int secondsGone) {
        // With no listener, ticks are dropped but the timer still runs to its end.
        if (countDownListener == null) {
            return;
        }
        // 1 to 4 go to onTimeCountDown with the total of 5; 5 goes to onTimeOut, once.
        if (secondsGone < COUNT_DOWN_SECONDS) {
            countDownListener.onTimeCountDown(secondsGone, COUNT_DOWN_SECONDS);
        } else {
            countDownListener.onTimeOut();
        }
    }

    @Override
    public void onDestroyView() {
        LPRxUtils.dispose(disposableOfTimer);
        super.onDestroyView();
    }
}
