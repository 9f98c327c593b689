/*
 * value carries the timer's duration in seconds, its start time in milliseconds, and a type
 * string.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/** The class timer ("tool_timer_start", "tool_timer_cache"): seconds to run, from when (ms). */
public class LPTimerModel extends LPDataUserModel {
    public ValueBean value;

    public static class ValueBean {
        public long duration;
        @SerializedName("start_time")
        public long startTime;
        public String type;
    }
}
