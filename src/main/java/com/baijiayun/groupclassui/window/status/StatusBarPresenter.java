/*
 * Drives the classroom status bar: it shows the room title, a class clock refreshed every second,
 * and a network quality level built from live upstream and downstream media statistics.
 * subscribe() must run after setRouter(), since it reads the live room through the router. It
 * captures the scheduled start time and wires the room events. The statistics streams and a
 * five-second staleness timer run only between class start and class end. Upstream and downstream
 * samples each reduce three metrics to one worst quality, and both results are pushed to the view
 * together. The flags isUpLinkChanged and isDownLinkChanged are shared by the stats handlers and
 * the timer; every handler observes on the Android main thread, so these fields are read and
 * written from that one thread.
 */
package com.baijiayun.groupclassui.window.status;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.liveuibase.utils.BaseUIUtils;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class StatusBarPresenter implements StatusBarContract.Presenter {

    /**
     * Holds the room-event and clock subscriptions made in subscribe(). unSubscribe() clears it so
     * a later subscribe() can add to it again, and destroy() disposes it for good.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private StatusBarContract.View view;
    private IRouter iRouter;
    private Context context;
    private long startTimeTs = 0;//上课时间戳 秒
    private long realStartTime = 0;//老师实际点击开始上课时间戳 秒
    /**
     * Set true when the stats streams start and false on class end; updateClassTime() uses it to
     * choose between the countdown, running and ended texts.
     */
    private boolean classIsStart = false;

    /**
     * Held apart from compositeDisposable so class start and class end can stop and restart these
     * three without touching the room-event subscriptions.
     */
    private Disposable disposableOfUpLinkLossRate;
    private Disposable disposableOfDownLinkLossRate;
    private Disposable disposableOfTimer;

    //标记上行网络状态和下载网络状态最差质量
    private LPConstants.MediaNetworkQuality worstUpNetworkQuality;
    private LPConstants.MediaNetworkQuality worstDownNetworkQuality;
    /**
     * Set by each stats update and cleared on every five-second tick; a tick that finds a flag
     * still false treats that direction as silent.
     */
    private boolean isUpLinkChanged;
    private boolean isDownLinkChanged;
    private boolean isStudyRoom = false;
    /**
     * Last formatted elapsed time, kept so the ended text can go on showing the final duration; it
     * starts as the formatting of 0.
     */
    private String courseDuration;


    public StatusBarPresenter(StatusBarContract.View view, Context context) {
        courseDuration = BaseUIUtils.formatTimeByLong(0);
        this.view = view;
        this.context = context;
    }

    @Override
    public void destroy() {
        unSubscribe();
        compositeDisposable.dispose();
        view = null;
    }

    @Override
    public void exit() {
        // exit, help and setting each only publish true on a router subject keyed by EventKey,
        // leaving the reaction to that subject's subscribers; all three need setRouter() to have
        // been called first.
        iRouter.getSubjectByKey(EventKey.CloseDialog).onNext(true);
    }

    @Override
    public void help() {
        iRouter.getSubjectByKey(EventKey.HelpWindow).onNext(true);
    }

    @Override
    public void setRouter(IRouter iRouter) {
        this.iRouter = iRouter;
    }

    @Override
    public void setting() {
        iRouter.getSubjectByKey(EventKey.SettingWindow).onNext(true);
    }

    @Override
    public void subscribe() {
        // The room is read on every subscribe, so a reconnect refreshes the title and the
        // scheduled start time.
        view.showClassName(iRouter.getLiveRoom().getRoomInfo().title);
        // startTimets is in milliseconds, so 90000 becomes 90. Both fields get the same seconds
        // value, and updateClassTime() reads the two being equal as "no actual start reported
        // yet".
        realStartTime = startTimeTs = iRouter.getLiveRoom().getRoomInfo().startTimets / 1000;
        isStudyRoom = iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom();
        // Starts the stats streams at once when joining a class already under way, instead of
        // waiting for a class-start event.
        if (iRouter.getLiveRoom().isClassStarted()) {
            startRateDisposable();
        }

        compositeDisposable.add(iRouter.getLiveRoom().getObservableOfClassStart().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onClassStart));
        compositeDisposable.add(iRouter.getLiveRoom().getObservableOfClassEnd().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onClassEnd));
        compositeDisposable.add(iRouter.getLiveRoom().getObservableOfRealStartTime().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onRealStartTimeChanged));
        // Fires at once and then every second. It runs before the class starts too, so the
        // countdown or overtime text keeps moving.
        compositeDisposable.add(Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::updateClassTime));
    }

    @Override
    public void unSubscribe() {
        // Disposes the stats streams one by one and clears, rather than disposes, the composite,
        // so subscribe() can add to it again after a reconnect.
        RxUtil.dispose(disposableOfUpLinkLossRate);
        RxUtil.dispose(disposableOfDownLinkLossRate);
        RxUtil.dispose(disposableOfTimer);
        compositeDisposable.clear();
    }

    /**
     * Handles each upstream sample one at a time. Loss rate, video bitrate and audio bitrate are
     * each graded, and the worst of the three grades becomes worstUpNetworkQuality.
     */
    private void updateUpLinkStats(BJYRtcEventObserver.LocalStreamStats stats) throws Exception {
        // Marked before the recorder check, so a sample that arrives while the recorder is null
        // still counts as activity for the five-second tick.
        isUpLinkChanged = true;
        LPRecorder recorder = iRouter.getLiveRoom().getRecorder();
        if (recorder == null) {
            return;
        }
        boolean isVideoAttach = recorder.isVideoAttached();
        recorder.isAudioAttached();
        LPConstants.MediaNetworkQuality qualityOfVideoBit = null;
        LPConstants.MediaNetworkQuality qualityOfAudioBit = null;
        // Loss rate is taken from video packets while video is attached, otherwise from audio
        // packets.
        double upLinkLossRate = isVideoAttach ? stats.videoPacketsLostRateSent : stats.audioPacketsLostRateSent;
        LPConstants.MediaNetworkQuality qualityOfUpLinkLossRate = getNetworkQualityByLossRate(upLinkLossRate);
        view.showUpLinkLossRate(upLinkLossRate, qualityOfUpLinkLossRate);
        double videoBit = stats.videoBitrateSent;
        double audioBit = stats.audioBitrateSent;

        qualityOfVideoBit = getNetworkQualityByVideoBitRate(videoBit);
        qualityOfAudioBit = getNetworkQualityByAudioBitRate(audioBit);

        view.showUpVideoBitrate(videoBit, qualityOfVideoBit);
        view.showUpAudioBitrate(audioBit, qualityOfAudioBit);
        // Example: a loss rate of 3 grades GOOD, a video bitrate of 80 grades BAD and an audio
        // bitrate of 25 grades EXCELLENT; the kept grade is the one of the three with the largest
        // getQuality().
        worstUpNetworkQuality = getWorseNetworkQuality(qualityOfUpLinkLossRate, getWorseNetworkQuality(qualityOfVideoBit, qualityOfAudioBit));
        // The current downstream value is passed along as well, because the view merges both
        // directions into one label.
        view.updateWorstNetworkQuality(worstUpNetworkQuality, worstDownNetworkQuality);
    }

    /**
     * Receives one-second batches of downstream samples and averages each metric over the batch
     * before grading it. The buffer filter in startRateDisposable() keeps empty batches out, so
     * the divisor size() is never zero here.
     */
    private void updateDownLinkStats(List<BJYRtcEventObserver.RemoteStreamStats> statsList) throws Exception {
        isDownLinkChanged = true;
        double downLinkLossRate = 0, downVideoBit = 0, downAudioBit = 0;
        for (BJYRtcEventObserver.RemoteStreamStats stats : statsList) {
            downLinkLossRate += stats.receivedVideoLostRate;
            downVideoBit += stats.receivedVideoBitrate;
            downAudioBit += stats.receivedAudioBitrate;
        }
        LPConstants.MediaNetworkQuality qualityOfVideoBit = null;
        LPConstants.MediaNetworkQuality qualityOfAudioBit = null;
        LPConstants.MediaNetworkQuality qualityOfDownLinkLossRate = null;
        // Example: two samples with loss rates 2 and 6 average to 4, which
        // getNetworkQualityByLossRate() grades GOOD.
        downLinkLossRate = downLinkLossRate / (double) statsList.size();
        downVideoBit = downVideoBit / (double) statsList.size();
        downAudioBit = downAudioBit / (double) statsList.size();
        qualityOfVideoBit = getNetworkQualityByVideoBitRate(downVideoBit);
        qualityOfAudioBit = getNetworkQualityByAudioBitRate(downAudioBit);
        qualityOfDownLinkLossRate = getNetworkQualityByLossRate(downLinkLossRate);
        view.showDownLinkLossRate(downLinkLossRate, qualityOfDownLinkLossRate);
        view.showDownVideoBitrate(downVideoBit, qualityOfVideoBit);
        view.showDownAudioBitrate(downAudioBit, qualityOfAudioBit);
        worstDownNetworkQuality = getWorseNetworkQuality(qualityOfDownLinkLossRate, getWorseNetworkQuality(qualityOfVideoBit, qualityOfAudioBit));
        view.updateWorstNetworkQuality(worstUpNetworkQuality, worstDownNetworkQuality);
    }

    //每5秒检查一次：期间收到上下行数据说明本轮统计有效，没有则显示-1，且最差网络质量置为null
    private void onRateTimerTick(Long second) throws Exception {
        // -1 marks a missing value and is sent with EXCELLENT. Setting the worst quality to null
        // lets the view fall back to the other direction, or reset when both are null.
        if (!isUpLinkChanged) {
            view.showUpLinkLossRate(-1, LPConstants.MediaNetworkQuality.EXCELLENT);
            view.showUpVideoBitrate(-1, LPConstants.MediaNetworkQuality.EXCELLENT);
            view.showUpAudioBitrate(-1, LPConstants.MediaNetworkQuality.EXCELLENT);
            worstUpNetworkQuality = null;
            view.updateWorstNetworkQuality(worstUpNetworkQuality, worstDownNetworkQuality);
        }
        if (!isDownLinkChanged) {
            view.showDownLinkLossRate(-1, LPConstants.MediaNetworkQuality.EXCELLENT);
            view.showDownVideoBitrate(-1, LPConstants.MediaNetworkQuality.EXCELLENT);
            view.showDownAudioBitrate(-1, LPConstants.MediaNetworkQuality.EXCELLENT);
            worstDownNetworkQuality = null;
            view.updateWorstNetworkQuality(worstUpNetworkQuality, worstDownNetworkQuality);
        }
        // Both flags reset on every tick, so each five-second period needs fresh samples to keep
        // its quality.
        isUpLinkChanged = false;
        isDownLinkChanged = false;
    }

    /**
     * Grades audio bitrate: (0,10) TERRIBLE, [10,15) BAD, [15,20) GOOD, 20 and up EXCELLENT. Zero,
     * negative and NaN fall to the last branch and read EXCELLENT, so 12 gives BAD and 0 gives
     * EXCELLENT.
     */
    private LPConstants.MediaNetworkQuality getNetworkQualityByAudioBitRate(double audioBitrate) {
        LPConstants.MediaNetworkQuality networkQuality;
        if (audioBitrate > 0 && audioBitrate < 10) {
            networkQuality = LPConstants.MediaNetworkQuality.TERRIBLE;
        } else if (audioBitrate >= 10 && audioBitrate < 15) {
            networkQuality = LPConstants.MediaNetworkQuality.BAD;
        } else if (audioBitrate >= 15 && audioBitrate < 20) {
            networkQuality = LPConstants.MediaNetworkQuality.GOOD;
        } else if (audioBitrate >= 20) {
            networkQuality = LPConstants.MediaNetworkQuality.EXCELLENT;
        } else {
            networkQuality = LPConstants.MediaNetworkQuality.EXCELLENT;
        }
        return networkQuality;
    }

    /**
     * Grades loss rate with higher being worse, the reverse of bitrate: (0,1) EXCELLENT, [1,5)
     * GOOD, [5,10) BAD, 10 and up TERRIBLE. Zero, negative and NaN give EXCELLENT, so the -1
     * placeholder and a rate of 0.5 both read EXCELLENT, while 7 gives BAD.
     */
    private LPConstants.MediaNetworkQuality getNetworkQualityByLossRate(double upLinkLossRate) {
        LPConstants.MediaNetworkQuality qualityOfUpLinkLossRate;
        if (upLinkLossRate > 0 && upLinkLossRate < 1) {
            qualityOfUpLinkLossRate = LPConstants.MediaNetworkQuality.EXCELLENT;
        } else if (upLinkLossRate >= 1 && upLinkLossRate < 5) {
            qualityOfUpLinkLossRate = LPConstants.MediaNetworkQuality.GOOD;
        } else if (upLinkLossRate >= 5 && upLinkLossRate < 10) {
            qualityOfUpLinkLossRate = LPConstants.MediaNetworkQuality.BAD;
        } else if (upLinkLossRate >= 10) {
            qualityOfUpLinkLossRate = LPConstants.MediaNetworkQuality.TERRIBLE;
        } else {
            qualityOfUpLinkLossRate = LPConstants.MediaNetworkQuality.EXCELLENT;
        }
        return qualityOfUpLinkLossRate;
    }

    /**
     * Same shape as the audio grading with video thresholds: (0,50) TERRIBLE, [50,100) BAD,
     * [100,300) GOOD, 300 and up EXCELLENT. A bitrate of 0 or less reads EXCELLENT.
     */
    private LPConstants.MediaNetworkQuality getNetworkQualityByVideoBitRate(double videoBit) {
        LPConstants.MediaNetworkQuality qualityOfVideoBit;
        if (videoBit > 0 && videoBit < 50) {
            qualityOfVideoBit = LPConstants.MediaNetworkQuality.TERRIBLE;
        } else if (videoBit >= 50 && videoBit < 100) {
            qualityOfVideoBit = LPConstants.MediaNetworkQuality.BAD;
        } else if (videoBit >= 100 && videoBit < 300) {
            qualityOfVideoBit = LPConstants.MediaNetworkQuality.GOOD;
        } else if (videoBit >= 300) {
            qualityOfVideoBit = LPConstants.MediaNetworkQuality.EXCELLENT;
        } else {
            qualityOfVideoBit = LPConstants.MediaNetworkQuality.EXCELLENT;
        }
        return qualityOfVideoBit;
    }

    /**
     * Returns the argument with the larger getQuality(), and q2 on a tie. Neither argument may be
     * null; every caller passes results of the grading methods, which never return null.
     */
    private LPConstants.MediaNetworkQuality getWorseNetworkQuality(LPConstants.MediaNetworkQuality q1, LPConstants.MediaNetworkQuality q2) {
        if (q1.getQuality() > q2.getQuality()) {
            return q1;
        } else {
            return q2;
        }
    }

    private void onClassStart(Integer status) throws Exception {
        startRateDisposable();
    }

    private void onClassEnd(Integer status) throws Exception {
        // Stops the stats streams and the timer. Setting classIsStart false makes the clock show
        // the ended text once an actual start time has been reported.
        stopRateDisposable();
        classIsStart = false;
        view.showResetStatusBarText();
    }

    private void onRealStartTimeChanged(Long time) throws Exception {
        // Once this differs from startTimeTs, updateClassTime() counts elapsed time from this
        // moment.
        this.realStartTime = time / 1000; //ms->s
    }

    /**
     * Picks the clock text each second. With a real start reported, a running class shows the time
     * elapsed since that start and an ended class shows the ended text with the last
     * courseDuration. With no real start reported, a class not yet running counts down to
     * startTimeTs or up past it, and a running class counts from realStartTime.
     */
    private void updateClassTime(Long aLong) throws Exception {
        long nowSecond = new Date().getTime() / 1000;
        String timeStr;
        if (realStartTime != startTimeTs && !classIsStart) {
            timeStr = context.getString(R.string.bjysc_status_bar_class_has_end) + " " + courseDuration;
        } else if (realStartTime != startTimeTs) {
            courseDuration = BaseUIUtils.formatTimeByLong(nowSecond - realStartTime);
            timeStr = (isStudyRoom ? context.getString(R.string.bjysc_status_bar_class_has_use) : context.getString(R.string.bjysc_status_bar_class_has_start)) + " " + courseDuration;
        } else {
            if (!classIsStart) {
                // Example: startTimeTs 1000 and now 1090 gives the overtime text with 90 seconds
                // formatted; now 940 gives the countdown text with 60.
                if (startTimeTs < nowSecond) {
                    //课程已经超时
                    timeStr = context.getString(R.string.bjysc_status_bar_overtime) + " " + BaseUIUtils.formatTimeByLong(nowSecond - startTimeTs);
                } else {
                    timeStr = context.getString(R.string.bjysc_status_bar_distance_from_class) + " " + BaseUIUtils.formatTimeByLong(startTimeTs - nowSecond);
                }
            } else {
                // Skips a zero or future realStartTime, which would give a huge or negative
                // duration; the clock shows 0 instead.
                if (realStartTime != 0 && nowSecond > realStartTime) {
                    courseDuration = BaseUIUtils.formatTimeByLong(nowSecond - realStartTime);
                    timeStr = (isStudyRoom ? context.getString(R.string.bjysc_status_bar_class_has_use) : context.getString(R.string.bjysc_status_bar_class_has_start)) + " " + courseDuration;
                } else {
                    timeStr = (isStudyRoom ? context.getString(R.string.bjysc_status_bar_class_has_use) : context.getString(R.string.bjysc_status_bar_class_has_start)) + " " + BaseUIUtils.formatTimeByLong(0);
                }
            }
        }
        view.showClassTime(timeStr);
    }

    /**
     * classIsStart is set first, and the old subscriptions are disposed before new ones are made,
     * so a repeated start never leaves two sets of streams running.
     */
    private void startRateDisposable() {
        classIsStart = true;
        stopRateDisposable();
        disposableOfUpLinkLossRate = iRouter.getLiveRoom().getRecorder().getObservableOfUpPacketLossRate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateUpLinkStats);

        // Downstream samples are batched per second so updateDownLinkStats() can average over
        // every remote stream; upstream samples go through one at a time.
        disposableOfDownLinkLossRate = iRouter.getLiveRoom().getPlayer().getObservableOfDownLinkLossRate()
                .buffer(1, TimeUnit.SECONDS)
                .filter(statsList -> statsList.size() > 0)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::updateDownLinkStats);

        // First fires five seconds after start and then every five seconds, giving the streams one
        // full period to report before a direction is marked silent.
        disposableOfTimer = Observable.interval(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onRateTimerTick);
    }

    private void stopRateDisposable() {
        RxUtil.dispose(disposableOfUpLinkLossRate);
        RxUtil.dispose(disposableOfDownLinkLossRate);
        RxUtil.dispose(disposableOfTimer);
    }
}
