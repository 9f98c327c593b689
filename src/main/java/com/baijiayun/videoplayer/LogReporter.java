/*
 * Buffers log entries on the main thread and posts them in batches as one JSON body to a report
 * URL. addLog builds each entry from the stored user, class or video fields; calls from other
 * threads are sent as a Message to the main-looper handler and rebuilt there. A 30-second Rx timer
 * calls uploadLogs, which sends the logs list; while a request is in flight, new entries go to
 * pendingLogs and are moved back into logs when the response arrives. setReportUrl must supply an
 * http domain before anything is sent, and onDestroy stops the timer and sends what is left.
 */
package com.baijiayun.videoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.videoplayer.log.BJLog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 日志上报
 *
 */
public class LogReporter {
    /**
     * The handler runs on the main looper. addLog relies on it
     * to move off-main-thread calls onto its own list handling.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), this::handleMessage);
    public boolean enabled = false;
    public String topic;
    public String source;
    public Map<String, String> tags;
    public Disposable timer;
    public LogUploader uploader = new LogUploader();
    public Gson gson = PBJsonUtils.gson;
    public String reportUrl;
    /**
     * Entries the next upload sends; once a response arrives it is replaced by the contents of
     * pendingLogs.
     */
    public List<Map<String, String>> logs = new ArrayList<>();
    public List<Map<String, String>> pendingLogs = new ArrayList<>();
    public volatile boolean uploading = false;
    public String videoId;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public Date date = new Date();
    public String userName = "";
    public String userId = "";
    public String userAgent;
    public String classId;
    public String token;
    public String sessionId;

    public LogReporter() {
    }

    public static LogReporter instance;

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public LogReporter setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public void logInfo(String message) {
        addLog(false, message);
    }

    public void logError(String message) {
        addLog(true, message);
    }

    /**
     * Builds a map with __topic__, __source__ and __tags__ only when they are set, plus __logs__,
     * and posts it as JSON; when reporting is disabled the buffer is dropped instead of sent.
     */
    public final void uploadLogs() {
        if (logs.isEmpty()) {
            return;
        }
        if (!enabled) {
            logs.clear();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(topic)) {
            map.put("__topic__", topic);
        }
        if (!TextUtils.isEmpty(source)) {
            map.put("__source__", source);
        }
        if (tags != null && !tags.isEmpty()) {
            map.put("__tags__", tags);
        }
        map.put("__logs__", logs);
        String body = gson.toJson(map);
        uploading = true;
        uploader.upload(reportUrl, body, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse response) {
                try {
                    // A non-empty response body is logged as a failure, but the finally block
                    // still discards the sent batch.
                    if (!TextUtils.isEmpty(response.getResponseString())) {
                        BJLog.e("upload fail" + response.getResponseString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    logs.clear();
                    logs.addAll(pendingLogs);
                    pendingLogs.clear();
                    uploading = false;
                }
            }

            @Override
            public void onFailure(HttpException e) {
                BJLog.e("upload fail");
                uploading = false;
            }


        });
    }

    public void onDestroy() {
        LPRxUtils.dispose(timer);
        // Removing queued messages discards off-main-thread logs not yet added; when enabled,
        // flushPending runs 500 ms later to merge pendingLogs and send the rest.
        handler.removeCallbacksAndMessages(null);
        if (enabled) {
            handler.postDelayed(this::flushPending, 500);
        }
    }

    public final void startTimer() {
        LPRxUtils.dispose(timer);
        // Fires first after 30 seconds and then every 30 seconds, delivered on the main thread;
        // errors from the stream are ignored.
        timer = Observable.interval(30, 30, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> onFlushTimer(aLong), throwable -> {

        });
    }

    /** The player was released: stop the periodic upload and send what is left. */
    public void onPlayerReleased() {
        onDestroy();
    }

    private boolean handleMessage(Message msg) {
        // arg1 of 0 marks an error, matching how addLog encodes the flag before sending the
        // message.
        addLog(msg.arg1 == 0, (String) msg.obj);
        return false;
    }

    private void flushPending() {
        if (logs.size() > 0 || pendingLogs.size() > 0) {
            logs.addAll(pendingLogs);
            pendingLogs.clear();
            BJLog.e("report", "onDestroy 补发大小：" + logs.size());
            uploadLogs();
        }
    }

    public static LogReporter getInstance() {
        // 懒加载式单例模式（双重检查）
        if (instance == null) {
            synchronized (LogReporter.class) {
                if (instance == null) {
                    instance = new LogReporter();
                }
            }
        }
        return instance;
    }

    public void setReportUrl(String domain, int domainIndex) {
        reportUrl = domain + "/logstores/playback-log/track";
        // Reporting turns on only for a non-empty domain starting with "http"; reportUrl is set
        // even when reporting stays off.
        enabled = !TextUtils.isEmpty(domain) && domain.startsWith("http");
        if (enabled) {
            startTimer();
        }
    }


    public LogReporter setClassInfo(String classId, String token, String sessionId) {
        return setClassInfo(classId, token, sessionId, 0);
    }

    public LogReporter setClassInfo(String classId, String token, String sessionId, int browserEnv) {
        this.classId = classId;
        this.token = token;
        this.sessionId = sessionId;
        return this;
    }


    public void setUserInfo(String userName, String userId) {
        this.userName = userName;
        this.userId = userId;
    }

    public final LogReporter addLog(boolean error, String msg) {
        BJLog.d("addLog " + msg);
        // Starts the periodic upload lazily on the first log once reporting is enabled and no
        // timer exists.
        if (timer == null && enabled) {
            startTimer();
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // 非主线程时转发到主线程处理
            Message message = Message.obtain();
            message.arg1 = error ? 0 : 1;
            message.obj = msg;
            handler.sendMessage(message);
        } else {
            Map<String, String> log = new HashMap<>();

            log.put("info_type", error ? "错误信息" : "普通日志");

            // Class logs carry class_id, token and session_id; without a class id the entry is
            // tied to videoId instead.
            if (!TextUtils.isEmpty(classId)) {
                log.put("class_id", classId);
                log.put("token", token);
                log.put("session_id", sessionId);
            } else {
                log.put("video_id", videoId);
            }
            log.put("custom_domain", BJYPlayerSDK.CUSTOM_DOMAIN);
            log.put("user_id", userId);
            log.put("user_name", userName);

            log.put("user-agent", userAgent);
            // The shared Date and SimpleDateFormat are used only on this main-thread branch, never
            // from the forwarding branch above.
            date.setTime(System.currentTimeMillis());
            log.put("timestamp", dateFormat.format(date));
            log.put("msg", msg);
            // During an upload, new entries wait in pendingLogs so the response handler's clear of
            // logs does not drop them.
            if (uploading) {
                pendingLogs.add(log);
            } else {
                logs.add(log);
            }
        }
        // Caps memory while reporting is off: once more than 500 entries are buffered, the list is
        // emptied.
        if (!enabled && logs.size() > 500) {
            logs.clear();
        }
        return this;
    }

    private void onFlushTimer(Long aLong) throws Exception {
        uploadLogs();
    }

}
