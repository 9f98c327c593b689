/*
 * Shows a student-side countdown in a window that ticks once per second on the main thread and
 * switches to a warning style near and at the end. The constructor seeds the remaining time from
 * the given timer model. init draws it, starts the per-second ticker when time remains, and
 * subscribes to the live room's timer-start stream, so each new timer restarts the countdown
 * through resetTimer. onSecondTick decrements and redraws until zero, then stops the ticker and
 * plays the end sound. onDestroy disposes both subscriptions and releases the sound pool.
 */
package com.baijiayun.groupclassui.window.toolbox.timer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import java.util.concurrent.TimeUnit;

import androidx.core.content.ContextCompat;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class StudentTimerWindow extends InteractiveBaseWindow {

    private final TextView tvTimer;
    private long remainSeconds;
    private long timeDuration;
    private Disposable disposableOfTimerStart;
    private Disposable disposableOfInterval;
    private SoundPool soundPool;

    private Drawable normalDrawable, warningDrawable;

    public StudentTimerWindow(Context context, LPTimerModel timerModel) {
        super(context);
        timeDuration = remainSeconds = timerModel.value.duration;
        // The text view must be found before initDrawable and init, since both set its background,
        // text and colour.
        tvTimer = (TextView) $.id(R.id.student_timer_main_text).view();
        initDrawable();
        init();
    }

    /**
     * Unlike init, this restarts the ticker even for a zero duration. The first tick then goes
     * straight to the end branch and plays the sound.
     */
    private void resetTimer(LPTimerModel timer) throws Exception {
        timeDuration = remainSeconds = timer.value.duration;
        setTimer(remainSeconds);
        showViewState(remainSeconds != 60);
        startInterval();
    }

    private void init() {
        setAllowTouch(true);

        setTimer(remainSeconds);
        // The warning style shows from the start only when the duration is exactly 60 seconds.
        // Other durations begin in the normal style and may switch during ticking.
        showViewState(remainSeconds != 60);

        if (remainSeconds > 0) {
            startInterval();
        }

        disposableOfTimerStart = iRouter.getLiveRoom().getToolBoxVM()
                .getObservableOfTimerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timerVM -> resetTimer(timerVM));
    }

    private void initDrawable() {
        normalDrawable = ThemeDataUtil.getCommonWindowBg(context);
        warningDrawable = new DrawableBuilder()
                .solidColor(ContextCompat.getColor(context, R.color.bjysc_warning_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build();
        tvTimer.setBackground(normalDrawable);
    }

    /**
     * Formats seconds as two-digit minutes and seconds; for example, 125 gives "02 : 05". Minutes
     * past 99 simply get more digits, so 6000 gives "100 : 00".
     */
    private void setTimer(long second) {
        long minute = second / 60;
        second = second % 60;
        String minuteString;
        String secondString;
        if (minute > 9) {
            minuteString = String.valueOf(minute);
        } else {
            minuteString = "0" + minute;
        }
        if (second > 9) {
            secondString = String.valueOf(second);
        } else {
            secondString = "0" + second;
        }
        tvTimer.setText(String.format("%s : %s", minuteString, secondString));
    }

    private void showViewState(boolean normal) {
        tvTimer.setBackground(normal ? normalDrawable : warningDrawable);
        tvTimer.setTextColor(normal ?
                ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                        R.attr.base_theme_window_main_text_color) : ContextCompat.getColor(context, R.color.bjysc_live_white));
    }

    private void onSecondTick(Long ignore) throws Exception {
        if (remainSeconds > 0) {
            setTimer(--remainSeconds);
            // Warns only for timers of at least a minute. With 90 seconds the style turns at 60
            // remaining, while a 30-second timer stays normal until it ends.
            if (remainSeconds <= 60 && timeDuration >= 60) {
                showViewState(false);
            }
        } else {
            // Reached on the tick after the display hits zero, so the end sound plays one second
            // after "00 : 00" appears. Any earlier sound pool is released before the new one
            // replaces it.
            LPRxUtils.dispose(disposableOfInterval);
            if (soundPool != null) {
                soundPool.release();
            }
            soundPool = BaseUIUtils.playAudio(context, R.raw.timer_end);
            //超时时间替换为红色
            showViewState(false);
        }
    }


    private void startInterval() {
        // Disposing first stops a reset from stacking a second ticker, which would count down
        // twice per second.
        LPRxUtils.dispose(disposableOfInterval);
        // The first tick arrives one second after start. Ticks are observed on the main thread
        // because they change the view.
        disposableOfInterval = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onSecondTick(aLong));
    }

    @Override
    public View onCreateView(Context context) {
        setNeedShowShadow(true);
        return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_timer_student, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping both streams here keeps ticks and timer-start events from updating the window
        // after it is destroyed.
        LPRxUtils.dispose(disposableOfTimerStart);
        LPRxUtils.dispose(disposableOfInterval);
        if (soundPool != null) {
            soundPool.release();
        }
    }
}
