package com.baijiayun.livecore.models;

import en.c_2;

// error_type == 0 标识正常
public class LPDocTranslateProgressModel {
    @c_2("fid")
    public String fid;
    @c_2("current")
    public int current;
    @c_2("total")
    public int total;
    @c_2("progress")
    public int progress;
    @c_2("first_recv_time")
    public String firstRevTime;
    @c_2("start_transcode_time")
    public String startTranscodeTime;
    @c_2("last_recv_time")
    public String lastRevTime;
    /**
     * errorType 0 means normal; any other value comes with errMsg.
     */
    @c_2("error_type")
    public int errorType;
    @c_2("error_msg")
    public String errMsg;
    @c_2("ppt_status")
    public int pptStatus;

    public LPDocTranslateProgressModel() {

    }

    /**
     * Builds a result holding only errorType and errMsg; counters stay 0 and times stay null.
     */
    public LPDocTranslateProgressModel(int errorType, String errMsg) {
        this.errorType = errorType;
        this.errMsg = errMsg;
    }
}
