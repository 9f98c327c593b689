/*
 * Holds classroom timer state synced as JSON: start time, count direction, action, total length
 * and elapsed time.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPBJTimerModel extends LPDataModel {
    @SerializedName("start_timer")
    public long startTimer; // 开始计时的时间时间戳
    @SerializedName("count_way")
    public String type; // "1" 为倒计时
    public String action; // 计时器状态
    public long total; // 总共计时时长
    public long current; // 当前计时进度(已进行的计时时长)
    public boolean isCache;

    public boolean isCountDown() {
        // Null-safe: a null type returns false, and only the exact string "1" counts as a
        // countdown.
        return "1".equals(type);
    }

}
