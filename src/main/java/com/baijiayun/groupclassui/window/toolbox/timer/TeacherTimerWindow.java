/*
 * Switches one content area between two screens: the setting screen, which showSetting builds from
 * minutes and seconds, and the running screen, which showRunning builds from a timer model with a
 * local one-second countdown. Room timer start and revoke events, subscribed in the constructor,
 * drive the same two methods, so a timer started or stopped elsewhere shows here too. Starting
 * requests the room timer and shows it at once, while the stop button only requests a revoke and
 * waits for the revoke event. All three subscriptions are disposed on destroy.
 */
package com.baijiayun.groupclassui.window.toolbox.timer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.toolbox.ToolWindowViews;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The teacher's class timer: set minutes and seconds, start it for the room (each student gets a
 * countdown), watch it count down, stop it (withdrawn for everyone) or close the window. The last
 * setting is kept ({@link #getLastTimerSetting()}) for the next window.
 */
public class TeacherTimerWindow extends InteractiveBaseWindow {

    /**
     * 5999 seconds, shown as 99:59.
     */
    static final long MAX_SECONDS = 99 * 60 + 59;

    /**
     * The setting starts at 5:00.
     */
    private long minutes = 5;
    private long seconds;
    /**
     * Counted down locally each second, not read again from the room.
     */
    private long remainSeconds;
    /**
     * True while the running screen shows; close reads it.
     */
    private boolean running;
    private LinearLayout content;
    private Disposable ticking;
    private Disposable timerStart;
    private Disposable timerRevoke;

    public TeacherTimerWindow(Context context) {
        super(context);
        // subscribe needs iRouter; while it is null it returns, and no room events reach this
        // window.
        subscribe();
        // showSetting needs content, made in onCreateView, to exist already.
        showSetting();
    }

    /** The window of a running timer (started here, by another teacher, or before re-entry). */
    public TeacherTimerWindow(Context context, LPTimerModel timerModel) {
        super(context);
        subscribe();
        showRunning(timerModel);
    }

    @Override
    public View onCreateView(Context context) {
        setNeedShowShadow(true);
        LinearLayout column = ToolWindowViews.column(context);
        LinearLayout title = ToolWindowViews.add(column, ToolWindowViews.row(context));
        ToolWindowViews.add(title, ToolWindowViews.text(context, context.getString(R.string.bjy_group_timer_title), 16));
        TextView close = ToolWindowViews.add(title, ToolWindowViews.button(context, "X", ToolWindowViews.GREY));
        close.setOnClickListener(v -> close());
        content = ToolWindowViews.add(column, new LinearLayout(context));
        content.setOrientation(LinearLayout.VERTICAL);
        return column;
    }

    private void subscribe() {
        if (iRouter == null) {
            return;
        }
        timerStart = iRouter.getLiveRoom().getToolBoxVM().getObservableOfTimerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showRunning);
        timerRevoke = iRouter.getLiveRoom().getToolBoxVM().getObservableOfTimerRevoke()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(revoke -> showSetting());
    }

    /** {minutes, seconds} of the last setting. */
    public long[] getLastTimerSetting() {
        return new long[]{minutes, seconds};
    }

    public void recoverTimerSetting(long[] setting) {
        // Anything but a two-element array is ignored and the current setting stays.
        if (setting != null && setting.length == 2) {
            minutes = setting[0];
            seconds = setting[1];
            showSetting();
        }
    }

    /** Adds {@code step} seconds to the setting, kept within 0 .. 99:59. */
    void changeSetting(long step) {
        // The total is clamped before it is split: 99:30 plus 60 gives 6030, clamped to 5999,
        // which is 99:59; 0:05 minus 10 gives 0.
        long total = Math.max(0, Math.min(MAX_SECONDS, minutes * 60 + seconds + step));
        minutes = total / 60;
        seconds = total % 60;
        showSetting();
    }

    private void showSetting() {
        // Showing the setting also stops any local countdown.
        running = false;
        LPRxUtils.dispose(ticking);
        content.removeAllViews();
        LinearLayout minuteRow = ToolWindowViews.add(content, ToolWindowViews.row(context));
        minuteRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView minusMinute = ToolWindowViews.add(minuteRow, ToolWindowViews.button(context, "-1'", ToolWindowViews.GREY));
        ToolWindowViews.add(minuteRow, ToolWindowViews.text(context, ToolWindowViews.minutesSeconds(minutes * 60 + seconds), 24));
        TextView plusMinute = ToolWindowViews.add(minuteRow, ToolWindowViews.button(context, "+1'", ToolWindowViews.GREY));
        LinearLayout secondRow = ToolWindowViews.add(content, ToolWindowViews.row(context));
        TextView minusSecond = ToolWindowViews.add(secondRow, ToolWindowViews.button(context, "-10\"", ToolWindowViews.GREY));
        TextView plusSecond = ToolWindowViews.add(secondRow, ToolWindowViews.button(context, "+10\"", ToolWindowViews.GREY));
        minusMinute.setOnClickListener(v -> changeSetting(-60));
        plusMinute.setOnClickListener(v -> changeSetting(60));
        minusSecond.setOnClickListener(v -> changeSetting(-10));
        plusSecond.setOnClickListener(v -> changeSetting(10));
        TextView start = ToolWindowViews.add(content, ToolWindowViews.button(context, context.getString(R.string.bjy_group_timer_start), ToolWindowViews.BLUE));
        // Start is disabled at 0:00.
        ToolWindowViews.setButtonEnabled(start, minutes * 60 + seconds > 0, ToolWindowViews.BLUE);
        start.setOnClickListener(v -> start());
    }

    private void start() {
        LPTimerModel timerModel = new LPTimerModel();
        timerModel.value = new LPTimerModel.ValueBean();
        timerModel.value.duration = minutes * 60 + seconds;
        // The duration goes in seconds.
        timerModel.value.type = "countdown";
        iRouter.getLiveRoom().getToolBoxVM().requestTimerStart(timerModel);
        // Shown at once, without waiting for the start event; when that event comes it shows the
        // timer again.
        showRunning(timerModel);
    }

    /** Seconds left of a timer: its duration less the time since it started (ms; 0: just now). */
    public static long remainingOf(LPTimerModel timerModel, long nowMillis) {
        if (timerModel == null || timerModel.value == null) {
            return 0;
        }
        // A start time of 0 or less counts as just started, and a now before the start gives 0
        // elapsed. Example: duration 300, started 65 500 ms ago: 65 s elapsed, 235 left; after 400
        // s, 0.
        long elapsed = timerModel.value.startTime > 0 ? Math.max(0, (nowMillis - timerModel.value.startTime) / 1000) : 0;
        return Math.max(0, timerModel.value.duration - elapsed);
    }

    private void showRunning(LPTimerModel timerModel) {
        // A model with no value, or with no positive duration, shows the setting screen instead.
        if (timerModel.value == null || timerModel.value.duration <= 0) {
            // A cached timer that was withdrawn reads back empty.
            showSetting();
            return;
        }
        running = true;
        remainSeconds = remainingOf(timerModel, System.currentTimeMillis());
        content.removeAllViews();
        TextView time = ToolWindowViews.add(content, ToolWindowViews.text(context, ToolWindowViews.minutesSeconds(remainSeconds), 32));
        TextView stop = ToolWindowViews.add(content, ToolWindowViews.button(context, context.getString(R.string.bjy_group_timer_stop), ToolWindowViews.RED));
        stop.setOnClickListener(v -> iRouter.getLiveRoom().getToolBoxVM().requestTimerRevoke());
        // Any earlier countdown is disposed first, so two never tick at once.
        LPRxUtils.dispose(ticking);
        // The first tick comes after one second; from 3 seconds left the display reads 2, 1, then
        // the end text, and the countdown disposes itself at 0.
        ticking = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    remainSeconds = Math.max(0, remainSeconds - 1);
                    time.setText(remainSeconds > 0 ? ToolWindowViews.minutesSeconds(remainSeconds)
                            : context.getString(R.string.bjy_group_timer_end));
                    if (remainSeconds == 0) {
                        LPRxUtils.dispose(ticking);
                    }
                });
    }

    public boolean isRunning() {
        return running;
    }

    /** Closes the timer for everyone (a running one is withdrawn) and this window. */
    private void close() {
        // Only a running timer is revoked; the component destroy and the close event are sent
        // either way.
        if (running) {
            iRouter.getLiveRoom().getToolBoxVM().requestTimerRevoke();
        }
        iRouter.getLiveRoom().getToolBoxVM().requestComponentDestroy(LPConstants.ComponentType.Timer);
        // The window is closed by posting false on its own router subject.
        iRouter.getSubjectByKey(EventKey.TeacherTimerWindow).onNext(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LPRxUtils.dispose(ticking);
        LPRxUtils.dispose(timerStart);
        LPRxUtils.dispose(timerRevoke);
    }
}
