/*
 * Turns player events and status changes into playback statistics, sent as GET requests to /gs.gif
 * on a click host chosen from the SDK settings. onPlayerEvent and onStatusChanged update the
 * shared position and flag fields, then call buildEvent, which gathers the per-event parameters.
 * sendEvent adds the video and user fields, moves reportedPosition up to position so each report
 * covers the span since the last one, and fires the request. While playback runs, a Timer from
 * startReportTimer sends a "normal" event every reportInterval seconds divided by speedRatio;
 * pause, block, seek, end and error stop it. init and setPlayer must run before events that read
 * the context or the player.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.listeners.OnPlayerReportListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.util.NetUtils;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 负责播放数据统计的上报
 */
public class PlayerReporter {

    public Timer reportTimer;
    public NetworkClient httpClient;
    public OnPlayerReportListener reportListener;

    public Context context;
    public long startTime;
    /**
     * Start of the span sent as playbegintime. sendEvent sets it to position after each report,
     * and a finished seek or the -99016 branch then overrides it.
     */
    public long reportedPosition;
    /**
     * End of the span sent as playendtime. Most branches refresh it from the player or the event
     * bundle before reporting.
     */
    public long position;
    /**
     * Arms block reporting: only the -99011 branch sets it, and only while it is set do -99010 and
     * -99011 report block and blockend. Pause, end, seek start, error, setSourceInfo and
     * setFileInfo clear it.
     */
    public boolean blocking;
    /**
     * True until the first accepted -99004 event, which alone also reports firstplaywait.
     */
    public boolean firstPlay;
    /**
     * Set only by markSeekPending; without it the -99013 event is ignored and no seek is ever
     * reported.
     */
    public boolean seekPending;
    /**
     * Starts true. setFileInfo clears it, and the next -99004 event then only sets it back and
     * reports nothing.
     */
    public boolean startupPending;
    public boolean seeking;
    /**
     * Sent with every event. setVideoInfo sets it from VideoPlayerUtils, and a URL arriving with
     * event -99001 can replace it through parseUuid.
     */
    public String uuid;
    /**
     * Milliseconds sent as waittime: time since the -99018 mark for firstplaywait, or the block
     * length for blockend.
     */
    public long waitTime;
    public long blockDuration;
    public int seekTo;
    public int contentType;

    public long fileSize;
    public String fileType;
    public String userName;
    public String userNumber;
    /**
     * Raw type from NetUtils, refreshed only in the -99004 branch. While it is below 2, including
     * its initial 0, sendEvent drops every event.
     */
    public int networkType;
    public String cdn;
    public int definitionType;
    public boolean online;

    public VideoItem videoItem;
    public long blockStartTime = 0;
    /**
     * Playback speed from setSpeed; it only divides the timer interval and is never sent.
     */
    public float speedRatio;
    /**
     * Speed taken from event -99053, used only as the speedup parameter.
     */
    public float speedUp;
    /**
     * Seconds between periodic reports at speed 1.0. Defaults to 120 and is replaced from the
     * VideoItem in setVideoInfo.
     */
    public int reportInterval;
    public IPlayer player;
    public int clientType;


    public PlayerReporter() {
        this.httpClient = new NetworkClient();
        online = true;
        reportedPosition = 0;
        position = 0;
        blocking = false;
        firstPlay = true;
        speedRatio = 1.0f;
        speedUp = 1.0f;
        reportTimer = null;
        fileType = "";
        seeking = false;
        startTime = 0;
        seekPending = false;
        startupPending = true;
        uuid = null;
        contentType = 0;
        seekTo = 0;
        clientType = 3;
        reportInterval = 120;
    }

    public void setReportListener(OnPlayerReportListener listener) {
        this.reportListener = listener;
    }

    /**
     * Dispatches on the event code and ignores codes not listed. Each case updates position and
     * the flags before calling buildEvent, because the parameters are read from them.
     */
    public void onPlayerEvent(int event, Bundle bundle) {
        switch (event) {
            // Reads the live position, reports play from reportedPosition, and starts the periodic
            // timer if none is running.
            case -99006:
                position = player.getCurrentPosition();
                buildEvent("play", reportedPosition, position);
                startReportTimer();
                break;
            case -99004:
                // Once setFileInfo has cleared startupPending, the first such event only re-arms
                // it and reports nothing.
                if (!startupPending) {
                    startupPending = true;
                    return;
                }
                // Here the position comes from the bundle rather than the player, and negative
                // bounds are clamped to 0 before reporting.
                position = bundle.getInt("int_arg2");
                if (reportedPosition < 0) {
                    reportedPosition = 0;
                }
                if (position < 0) {
                    position = 0;
                }
                // This is the only place networkType is refreshed, so sendEvent stays silent until
                // this branch has run.
                networkType = NetUtils.getNetworkType(context);
                buildEvent("play", reportedPosition, position);
                startReportTimer();
                // waitTime is measured from the time mark stored by event -99018.
                if (firstPlay) {
                    waitTime = System.currentTimeMillis() - startTime;
                    buildEvent("firstplaywait", reportedPosition, position);
                }
                firstPlay = false;
                break;
            case -99018:
                startTime = System.currentTimeMillis();
                break;
            case -99011:
                // Reports blockend only when armed. blockDuration is the time since the -99010
                // block start and is sent as both extern and waittime.
                if (blocking) {
                    blockDuration = System.currentTimeMillis() - blockStartTime;
                    position = player.getCurrentPosition();
                    waitTime = blockDuration;
                    buildEvent("blockend", reportedPosition, position);
                    startReportTimer();
                }
                // Finishes a seek begun at -99013. Example: -99013 froze position at 10000; this
                // event reads 60000 into seekTo and reports seek with playendtime 10000 and seekto
                // 60000. reportedPosition then becomes 60000, so the next span starts at the
                // target. Because -99013 cleared blocking, the blockend branch above has not moved
                // position first.
                if (seeking && seekPending) {
                    seekTo = player.getCurrentPosition();
                    buildEvent("seek", reportedPosition, position);
                    reportedPosition = seekTo;
                    startReportTimer();
                    seeking = false;
                    seekPending = false;
                }
                // Arms block reporting for the next -99010 event.
                blocking = true;
                break;
            case -99010:
                if (blocking) {
                    blockStartTime = System.currentTimeMillis();
                    position = player.getCurrentPosition();
                    buildEvent("block", reportedPosition, position);
                    stopReportTimer();
                }
                break;
            case -99005:
                position = bundle.getInt("int_arg1");
                buildEvent("pause", reportedPosition, position);
                stopReportTimer();
                blocking = false;
                break;
            case -99007:
                blocking = false;
                // Reports with the last stored position, without asking the player.
                buildEvent("endplay", reportedPosition, position);
                stopReportTimer();
                break;
            case -99016:
                position = player.getCurrentPosition();
                buildEvent("endplay", reportedPosition, position);
                // Resets the span start, so a later play reports from 0.
                reportedPosition = 0;
                stopReportTimer();
                break;
            case -99013:
                // Ignored unless markSeekPending was called. Position is frozen here as the end of
                // the span that is reported when the seek finishes.
                if (!seekPending) {
                    return;
                }
                position = player.getCurrentPosition();
                stopReportTimer();
                blocking = false;
                seeking = true;
                break;
            case -99001:
                // A uuid in this URL replaces the one set by setVideoInfo.
                String url = bundle.getString("string_data");
                parseUuid(url);
                break;
            case -99053:
                speedUp = bundle.getFloat("float_data");
                break;
        }
    }

    /**
     * Takes everything after "uuid=": "a?uuid=abc" yields "abc". A match at index 0 is ignored.
     * If "uuid=" ends the string, the uuid becomes empty.
     */
    public final void parseUuid(String extra) {
        if (TextUtils.isEmpty(extra))
            return;
        int pos = extra.lastIndexOf("uuid=");
        if (pos > 0) {
            try {
                pos += "uuid=".length();
                uuid = extra.substring(pos);
            } catch (Exception e) {
                // keep the previous uuid
            }
        }
    }

    public void setUserInfo(String name, String number) {
        this.userName = name;
        this.userNumber = number;
    }

    public void setPlayer(IPlayer player) {
        this.player = player;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's. The user agent set here applies
        // to every later request.
        this.context = context.getApplicationContext();
        this.httpClient.setUserAgent(PBUtils.getUAString(context));
    }

    /**
     * Stops the timer before dropping the player, because the timer task reads the player.
     * Afterwards sendEvent returns early, since httpClient is null.
     */
    public void release() {
        stopReportTimer();
        this.httpClient.release();
        this.httpClient = null;
        this.player = null;
        this.context = null;
    }

    /**
     * Nothing is reported until this runs, because sendEvent skips everything while videoItem is
     * null. It also takes a fresh uuid using the context stored by init.
     */
    public void setVideoInfo(String url, VideoItem videoItem, VideoDefinition definition, String definitionUrl, long size) {
        this.videoItem = videoItem;
        setReportInterval(videoItem.reportInterval);
        this.definitionType = definition.getType();
        this.cdn = definitionUrl;
        this.fileSize = size;
        uuid = VideoPlayerUtils.getUUID(context);
        parseFileType(url);
    }

    /**
     * Switching source updates the file type and cdn, and disarms block reporting so the switch
     * itself is not reported as a block.
     */
    public void setSourceInfo(String url, String cdn) {
        parseFileType(url);
        this.cdn = cdn;
        blocking = false;
    }

    public void setFileInfo(int definitionType, long fileSize) {
        this.definitionType = definitionType;
        this.fileSize = fileSize;
        blocking = false;
        // Makes the next -99004 event be skipped; see the check at the top of that branch.
        startupPending = false;
    }

    public void markSeekPending() {
        this.seekPending = true;
    }

    public void onStatusChanged(PlayerStatus status) {
        if (status == PlayerStatus.STATE_ERROR) {
            blocking = false;
            buildEvent("playerror", reportedPosition, position);
            stopReportTimer();
        }
    }

    public void setSpeed(float speed) {
        // Changes within 1e-8 are ignored. A running timer is recreated so its period follows the
        // new speed; if no timer runs, the ratio only applies at the next start.
        if (Math.abs(speedRatio - speed) > 0.00000001f) {
            speedRatio = speed;
            if (reportTimer != null) {
                reportTimer.cancel();
                reportTimer = null;
                startReportTimer();
            }
        }
    }

    public void setReportInterval(int reportInterval) {
        this.reportInterval = reportInterval;
    }


    /**
     * Synchronized, and does nothing while a timer exists, so starts from several events never
     * stack timers.
     */
    public final synchronized void startReportTimer() {
        if (reportTimer != null) {
            return;
        }
        reportTimer = new Timer();
        TimerTask reportTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread and reads the player, which must still be set.
                position = player.getCurrentPosition();
                buildEvent("normal", reportedPosition, position);
            }
        };
        // the interval is scaled by the playback speed
        long delay = (long) (reportInterval * 1000 / speedRatio);
        // Example: 120 s at speed 2.0 gives 120000 / 2.0 = 60000 ms, used for both the first delay
        // and the period. An interval of 0 yields 0, and no task is scheduled.
        if (delay == 0) {
            reportTimer.cancel();
            return;
        }
        reportTimer.schedule(reportTask, delay, delay);
    }

    /**
     * Clears the field so the next startReportTimer builds a new Timer, because a cancelled Timer
     * cannot be scheduled again.
     */
    public final void stopReportTimer() {
        if (reportTimer != null) {
            reportTimer.cancel();
            reportTimer = null;
        }
    }

    /**
     * Maps definitionType to the resolution name sent with each event. For example, 3 gives
     * "720p", and any value outside 0 to 4 gives "audio".
     */
    public final String getResolution(int type) {
        String resolution;
        switch (type) {
            case 0:
                resolution = "std";
                break;
            case 1:
                resolution = "high";
                break;
            case 2:
                resolution = "super";
                break;
            case 3:
                resolution = "720p";
                break;
            case 4:
                resolution = "1080p";
                break;
            default:
                resolution = "audio";
                break;
        }
        return resolution;
    }

    /**
     * Maps the raw network type to the code sent as net: 3 to 2, 2 or 4 to 3, 5 to 4, 6 to 5, and
     * anything else to 0.
     */
    public final int networkTypeCode(int networkType) {
        int type = 0;
        switch (networkType) {
            case 3:
                type = 2;
                break;

            case 2:
            case 4:
                type = 3;
                break;

            case 5:
                type = 4;
                break;

            case 6:
                type = 5;
                break;
        }

        return type;
    }

    /**
     * Appends the query after a plain "?", so url must not already carry a query.
     */
    public final String buildUrl(String url, String params) {
        url += "?";
        url += params;
        return url;
    }

    /**
     * Joins key=value pairs with "&" in HashMap iteration order, which is unspecified. Values are
     * URL-encoded with the platform default charset, null or empty values become empty, and keys
     * are left unencoded.
     */
    public final String toQueryString(HashMap<String, String> params) {
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        StringBuilder builder = new StringBuilder();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(TextUtils.isEmpty(entry.getValue()) ? "" : URLEncoder.encode(entry.getValue()));
            if (iterator.hasNext()) {
                builder.append("&");
            }
        }
        return builder.toString();
    }

    /**
     * Collects the fields common to every event. duration is position minus last: last 30000 and
     * position 45000 give "15000". The position parameter shadows the field of the same name.
     */
    public final void buildEvent(String event, long last, long position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("type", "video_vod");
        params.put("event", event);
        params.put("playbegintime", String.valueOf(last));
        params.put("playendtime", String.valueOf(position));
        params.put("duration", String.valueOf(position - last));
        params.put("cdn", cdn);
        params.put("net", String.valueOf(networkTypeCode(networkType)));
        params.put("resolution", getResolution(definitionType));
        params.put("playfiletype", String.valueOf(fileType));
        params.put("filesize", String.valueOf(fileSize));
        params.put("contenttype", Integer.toString(contentType));
        params.put("speedup", String.valueOf(speedUp));
        // Event-specific extras: blockend adds extern and waittime, firstplaywait adds waittime,
        // and seek adds seekto.
        if (event.equalsIgnoreCase("blockend")) {
            params.put("extern", String.valueOf(blockDuration));
        }
        if (event.equalsIgnoreCase("firstplaywait") || event.equalsIgnoreCase("blockend")) {
            params.put("waittime", String.valueOf(waitTime));
        }
        if (event.equalsIgnoreCase("seek")) {
            params.put("seekto", String.valueOf(seekTo));
        }
        sendEvent(event, params);
    }

    public final void parseFileType(String url) {
        if (url != null) {
            int pos = url.lastIndexOf(".");
            if (pos > 0) {
                String rightStr = url.substring(pos + 1);
                int pos2 = rightStr.indexOf("?");
                if (pos2 > 0) {
                    fileType = url.substring(pos + 1, pos + pos2 + 1);
                } else {
                    fileType = url.substring(pos + 1);
                }
            }
        }
    }

    /**
     * Drops the event silently when there is no videoItem, when networkType is below 2, or after
     * release.
     */
    public final void sendEvent(String event, HashMap<String, String> params) {
        if (videoItem == null)
            return;
        if (networkType < 2) {
            return;
        }

        if (httpClient == null) {
            return;
        }

        params.put("clientype", String.valueOf(clientType));
        params.put("partner_id", String.valueOf(videoItem.videoInfo.partnerId));
        params.put("totaltime", String.valueOf(videoItem.duration * 1000L));
        params.put("fid", String.valueOf(videoItem.videoId));
        params.put("guid", String.valueOf(videoItem.guid));
        params.put("version", "3.16.0");
        params.put("user_name", userName);
        params.put("user_number", String.valueOf(userNumber));
        params.put("is_online_video", online ? "1" : "0");

        // Advances the span start before the request completes, so the span of a failed request is
        // not sent again.
        reportedPosition = position;
        // The listener gets the event name and the raw parameter map before the request, then one
        // line with the HTTP outcome.
        if (reportListener != null) {
            reportListener.onReport("Event = " + event + ":");
            reportListener.onReport(params.toString());
        }
        String url = buildUrl(getReportUrl() + "/gs.gif", toQueryString(params));
        BJLog.d("PlayerStatisticsHelper", "onEvent " + event);
        httpClient.request(url, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse resp) {
                if (reportListener != null) {
                    if (resp.isSuccessful()) {
                        reportListener.onReport("http : success");
                    } else {
                        reportListener.onReport("http error : message " + resp.message() + " code " + resp.code());
                    }
                }
            }

            @Override
            public void onFailure(HttpException e) {
                BJLog.e("kpl http fail  : ", e.toString());
                if (reportListener != null) {
                    reportListener.onReport("http fail " + e.toString());
                }
            }
        });
    }

    public final String getReportUrl() {
        String httpUrl;
        if (BJYPlayerSDK.customAPIPrefix.equals("www")) {
            httpUrl = (BJYPlayerSDK.DEPLOY_TYPE == PBConstants.LPDeployType.Product) ? "https://click." + BJYPlayerSDK.customEnvironmentSuffix : "https://test-click." + BJYPlayerSDK.customEnvironmentSuffix;
        } else if (BJYPlayerSDK.customAPIPrefix.endsWith("www")) {
            String httpUrlPrefix = BJYPlayerSDK.customAPIPrefix.substring(0, BJYPlayerSDK.customAPIPrefix.lastIndexOf("www"));
            httpUrl = "https://" + httpUrlPrefix + "click." + BJYPlayerSDK.customEnvironmentSuffix;
        } else {
            httpUrl = "https://click." + BJYPlayerSDK.customEnvironmentSuffix;
        }
        return httpUrl;
    }
}
