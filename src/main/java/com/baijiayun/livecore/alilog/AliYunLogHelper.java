/*
 * Collects log entries in memory and uploads them in JSON batches to a log-store endpoint. Every
 * add method funnels into addLogs, which filters by level, forwards calls from other threads to
 * the main-thread handler, and builds one map per entry with device, room and user fields. A
 * 30-second timer, setDefaultConfig and onDestroy call onBatchEvent, which posts the pending list;
 * while a post is in flight, new entries go to a backup list that finishUpload promotes once the
 * server answers. setConfig sets url and the report switch; the room, user and device setters only
 * affect entries built afterwards.
 */
package com.baijiayun.livecore.alilog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;

import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LimitedQueue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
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

public class AliYunLogHelper {

    /**
     * An entry is added only while the target list holds 200 or fewer, so a list tops out at 201
     * entries and later ones are dropped until it is cleared.
     */
    private static final int MAX_LOGS_COUNT_ONCE = 200;

    /**
     * True from the moment a batch is posted until finishUpload or onFailure; while set, addLogs
     * writes to backupLogList so logListOfMap keeps the batch in flight unchanged.
     */
    private volatile boolean isReporting = false;

    /**
     * The formatter and Date are reused for every entry; addLogs only touches them on the main
     * thread, since it forwards other threads there first.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private final Date date = new Date();

    /**
     * Static and set only by setDefaultConfig; until then setConfig does not persist the URL.
     */
    private static SharePreferenceUtil sharePreferenceUtil;

    /**
     * Bound to the main Looper, whichever thread first calls getInstance(). The
     * forwarded entry re-enters addLogs with an empty tag, so tags from other threads are lost.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper(), msg -> {
        addLogs("", msg.arg1, (String) msg.obj);
        return false;
    });

    private String url;
    private String topic;
    private String source;

    private String sign;
    private String roomId;
    private LPUserModel userModel;

    /**
     * When non-empty, entries carry code instead of sign.
     */
    private String code;

    private String userAgent;
    private String deviceId;
    /**
     * Handle of the 30-second report timer; addLogs starts the timer only while this is null.
     */
    private Disposable timeDispose;
    private Map<String, String> tags;

    /**
     * Set by setConfig from whether the URL starts with http; when false, onBatchEvent discards
     * queued entries instead of sending them.
     */
    private boolean enableReport = true;

    /**
     * Entries with a level below this are dropped; the default 1 skips verbose entries (level 0).
     */
    private int logLevel = 1;

    /**
     * Context messages created with a limit of 10, read only by getRoomInfo and never uploaded.
     */
    private final LimitedQueue<String> crashMessageQueue = new LimitedQueue<>(10);

    private final AliYunLogServer logServer = new AliYunLogServer();

    /**
     * logListOfMap is the batch that onBatchEvent sends; backupLogList collects entries that
     * arrive while a send is in flight.
     */
    private final List<Map<String, String>> logListOfMap = new ArrayList<>();
    private final List<Map<String, String>> backupLogList = new ArrayList<>();

    private void flushPendingLogs() {
        if(logListOfMap.isEmpty() && backupLogList.isEmpty()){
            return;
        }
        // Merges entries held back during an earlier send so this final batch carries them too.
        logListOfMap.addAll(backupLogList);
        backupLogList.clear();
        onBatchEvent();
    }

    /**
     * Timer callback, run on the main thread every 30 seconds, with the first tick 30 seconds
     * after the timer starts.
     */
    private void onIntervalTick(Long aLong) throws Exception {
        onBatchEvent();
    }

    public static final class InstanceHolder {
        public static final AliYunLogHelper instance = new AliYunLogHelper();

        private InstanceHolder() {
        }
    }

    /**
     * The holder class is initialized once, on the first call, so the instance and its handler are
     * built then.
     */
    public static AliYunLogHelper getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * 上报日志
     */
    private void onBatchEvent() {
        // An empty list sends nothing and leaves isReporting untouched.
        if (logListOfMap.isEmpty()) {
            return;
        }
        if (!enableReport) {
            // With reporting off, entries are discarded so the list cannot keep growing.
            logListOfMap.clear();
            return;
        }
        Map<String, Object> requestBodyMap = new HashMap<>();
        if (!TextUtils.isEmpty(topic)) {
            requestBodyMap.put("__topic__", topic);
        }
        if (!TextUtils.isEmpty(source)) {
            requestBodyMap.put("__source__", source);
        }
        // Optional envelope fields are added only when set; entries go under __logs__, e.g.
        // {"__topic__":"t","__logs__":[{...}]}.
        if (tags != null && !tags.isEmpty()) {
            requestBodyMap.put("__tags__", tags);
        }
        requestBodyMap.put("__logs__", logListOfMap);
        String requestString = LPJsonUtils.gson.toJson(requestBodyMap);
        // Set before the request so entries added while it runs go to backupLogList.
        isReporting = true;
        logServer.requestPost(url, requestString, new BJNetCallback() {

            // Runs on the main thread via the handler: drops the sent batch, promotes entries held
            // back during the send, then reopens logListOfMap for new entries.
            private void finishUpload() {
                logListOfMap.clear();
                logListOfMap.addAll(backupLogList);
                backupLogList.clear();
                isReporting = false;
            }

            // The batch stays in logListOfMap, so the next tick sends it again along with newer
            // entries; backupLogList waits for a later finishUpload or flushPendingLogs.
            @Override
            public void onFailure(HttpException e) {
                LPLogger.e("upload fail");
                isReporting = false;
            }

            @Override
            public void onResponse(BJResponse response) {
                // Any response counts as done: a non-empty body is only logged, and finishUpload
                // is posted whatever happens.
                try {
                    if (!TextUtils.isEmpty(response.getResponseString())) {
                        LPLogger.e("upload fail" + response.getResponseString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Posted to the main thread because addLogs changes both lists there.
                    mainThreadHandler.post(this::finishUpload);
                }
            }
        });

    }

    /**
     * Disposes any earlier timer first so repeated setConfig calls leave one running; errors from
     * the stream are ignored.
     */
    private void openAutoReport() {
        LPRxUtils.dispose(timeDispose);
        timeDispose = Observable.interval(30, 30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onIntervalTick, throwable -> {
                });
    }

    /**
     * Crash level 3 passes any logLevel up to 3 and is not echoed to LPLogger.
     */
    public void addCrashLog(String msg) {
        addLogs("", 3, msg);
    }

    public void addDebugLog(String msg) {
        addLogs("", 1, msg);
    }

    public AliYunLogHelper addErrorLog(String msg) {
        return addLogs("", 2, msg);
    }

    /**
     * Kept for getRoomInfo only; not added to any upload batch.
     */
    public void addMessageForCrash(String msg) {
        crashMessageQueue.add(msg);
    }

    /**
     * Level 0 is kept only when logLevel is 0 or below.
     */
    public void addVerboseLog(String msg) {
        addLogs("", 0, msg);
    }

    @SuppressLint("DefaultLocale")
    private AliYunLogHelper addLogs(String TAG, int level, String msg) {
        // The timer starts lazily on the first log, but not after onDestroy, since timeDispose
        // then stays non-null.
        if (timeDispose == null && enableReport) {
            openAutoReport();
        }
        if (level < logLevel) {
            return this;
        }
        // Entries from other threads travel as a Message with the level in arg1 and text in obj,
        // so both lists and the shared formatter are only touched on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Message msgToHandler = Message.obtain();
            msgToHandler.arg1 = level;
            msgToHandler.obj = msg;
            mainThreadHandler.sendMessage(msgToHandler);
        } else {
            // Levels 0 and 1 echo as debug, 2 as error; crash entries are not echoed.
            if (level <= 1) {
                LPLogger.d(TAG, msg);
            } else if (level == 2) {
                LPLogger.e(TAG, msg);
            }
            Map<String, String> logItemMap = new HashMap<>();
            // The level picks a label modulo 4: 0 to 3 map in order, and e.g. level 5 gets the
            // same label as 1.
            logItemMap.put("info_type", new String[]{"全量日志", "普通日志", "错误日志", "崩溃日志"}[level % 4]);
            // A null prefix is stored as the text null so the key is always present.
            String customEnvironment = LiveSDK.customEnvironmentPrefix == null ? "null" : LiveSDK.customEnvironmentPrefix;
            logItemMap.put("custom_domain", customEnvironment);
            logItemMap.put("pid", String.valueOf(android.os.Process.myPid()));
            logItemMap.put("user-agent", userAgent);
            logItemMap.put("device_id", deviceId);
            date.setTime(System.currentTimeMillis());
            logItemMap.put("timestamp", simpleDateFormat.format(date));
            if (!TextUtils.isEmpty(code)) {
                logItemMap.put("code", code);
            } else {
                logItemMap.put("sign", sign);
            }
            logItemMap.put("roomId", roomId);
            if (userModel != null) {
                logItemMap.put("user_name", userModel.getName());
                logItemMap.put("user_number", userModel.getNumber());
                logItemMap.put("user_info", userModel.toString());
            }
            logItemMap.put("msg", msg);
            // While a send is in flight, entries go to backupLogList so the batch being sent is
            // not changed under it.
            if (isReporting) {
                if (backupLogList.size() <= MAX_LOGS_COUNT_ONCE) {
                    backupLogList.add(logItemMap);
                }
            } else {
                if (logListOfMap.size() <= MAX_LOGS_COUNT_ONCE) {
                    logListOfMap.add(logItemMap);
                }
            }

        }
        return this;
    }

    public String getRoomInfo() {
        StringBuilder crashMessageBuilder = new StringBuilder();
        // Iterates a copy, created with a limit of 20, rather than the live queue.
        LimitedQueue<String> crashMessageQueueCopy = new LimitedQueue<>(20);
        crashMessageQueueCopy.addAll(crashMessageQueue);
        for (String msg : crashMessageQueueCopy) {
            crashMessageBuilder.append(msg).append("\n");
        }
        // Result looks like code=abc, roomId=1, sign=null, user=null, a newline, then one crash
        // message per line.
        return "code=" + code + ", roomId=" + roomId + ", sign=" + sign + ", user=" + (userModel == null ? "null" : userModel.toString()) + "\n" + crashMessageBuilder;
    }

    public void onDestroy() {
        LPRxUtils.dispose(timeDispose);
        // Drops forwarded log messages and posted callbacks still queued on the handler.
        mainThreadHandler.removeCallbacksAndMessages(null);
        if (enableReport) {
            // The final send runs 500 ms later on the main thread.
            mainThreadHandler.postDelayed(this::flushPendingLogs, 500);
        }
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setConfig(String baseUrl, int logLevel, boolean dualTeacher) {
        if (TextUtils.isEmpty(baseUrl)) {
            // An empty URL falls back to the default endpoint, so reporting is then enabled.
            baseUrl = "https://android-log.logs.example";
        }
        String logStore = dualTeacher ? "dual-teacher" : "live-log";
        url = baseUrl + "/logstores/" + logStore + "/track";
        // Only base URLs starting with http enable reporting; any other value stops the timer and
        // onBatchEvent then discards entries.
        enableReport = !TextUtils.isEmpty(baseUrl) && baseUrl.startsWith("http");
        this.logLevel = logLevel;
        if (enableReport) {
            openAutoReport();
        } else {
            LPRxUtils.dispose(timeDispose);
        }
        if (sharePreferenceUtil != null) {
            // The resolved base URL, default included, is saved for the next setDefaultConfig.
            sharePreferenceUtil.putString("ali_log_url", baseUrl);
        }
    }

    public void setDefaultConfig(Context appContext, boolean dualTeacher) {
        // Uses the application context so the static utility does not hold the caller's context.
        sharePreferenceUtil = new SharePreferenceUtil(appContext.getApplicationContext());
        String aliYunLogUrl = sharePreferenceUtil.getStringValue("ali_log_url", "");
        // Passing level 1 replaces any earlier logLevel, so verbose entries are dropped.
        setConfig(aliYunLogUrl, 1, dualTeacher);

        // A crash file left in the external cache dir is read, deleted, and sent at once as one
        // crash entry.
        File file = new File(appContext.getExternalCacheDir(), "bjy_crash.txt");
        if (file.exists()) {
            try (FileReader fileReader = new FileReader(file);
                 BufferedReader bufferedReader = new BufferedReader(fileReader)) {
                StringBuilder sb = new StringBuilder();
                String line = bufferedReader.readLine();
                while (line != null) {
                    sb.append(line).append("\n");
                    line = bufferedReader.readLine();
                }
                // Deleted after reading so the same crash is not reported again on the next start.
                file.delete();
                addCrashLog(sb.toString());
                onBatchEvent();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public AliYunLogHelper setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public void setLiveRoomInfo(String roomId, LPUserModel userModel) {
        this.roomId = roomId;
        this.userModel = userModel;
    }

    public AliYunLogHelper setSource(String source) {
        this.source = source;
        return this;
    }

    public AliYunLogHelper setTags(Map<String, String> tags) {
        // The map is kept by reference and sent as __tags__ on each batch while non-empty.
        this.tags = tags;
        return this;
    }

    public AliYunLogHelper setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    private AliYunLogHelper() {
    }

    public void addDebugLog(String tag, String msg) {
        addLogs(tag, 1, msg);
    }

    /**
     * sign is sent on entries only while code is empty.
     */
    public void setLiveRoomInfo(String roomId, String sign, LPUserModel userModel) {
        this.roomId = roomId;
        this.sign = sign;
        this.userModel = userModel;
    }
}
