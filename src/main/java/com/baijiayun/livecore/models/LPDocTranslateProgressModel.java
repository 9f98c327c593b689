/*
 * Reports a document's transcoding progress: counts, a percentage, timing strings, PPT status, and
 * an error type with its message.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

// error_type == 0 标识正常
public class LPDocTranslateProgressModel {
    @SerializedName("fid")
    public String fid;
    @SerializedName("current")
    public int current;
    @SerializedName("total")
    public int total;
    @SerializedName("progress")
    public int progress;
    @SerializedName("first_recv_time")
    public String firstRevTime;
    @SerializedName("start_transcode_time")
    public String startTranscodeTime;
    @SerializedName("last_recv_time")
    public String lastRevTime;
    @SerializedName("error_type")
    public int errorType;
    @SerializedName("error_msg")
    public String errMsg;
    @SerializedName("ppt_status")
    public int pptStatus;

    public LPDocTranslateProgressModel() {

    }

    /**
     * Builds an error-only result in which every progress field stays at 0 or null, so callers see
     * only errorType and errMsg.
     */
    public LPDocTranslateProgressModel(int errorType, String errMsg) {
        this.errorType = errorType;
        this.errMsg = errMsg;
    }
}
