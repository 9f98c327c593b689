package com.dranevia.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped holder for an activity's poster string, title, start and end times, price and clock
 * count, read from snake_case JSON keys.
 */
public class ClockActivityBean {
    @SerializedName(value = "poster_img")

    public String posterImg;
    @SerializedName(value = "title")

    public String title;
    @SerializedName(value = "end_time")

    public long endTime;
    @SerializedName(value = "start_time")

    public long startTime;
    @SerializedName(value = "price")

    public int price;
    @SerializedName(value = "clock_num")

    public int clockNum;

    public int getClockNum() {
        return clockNum;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPrice() {
        return price;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    /**
     * True only when posterImg is non-empty and begins with http, so both http and https values
     * pass, while a relative path such as img/a.png or a null value fails. isEmpty runs first, so
     * startsWith is never called on null.
     */
    public boolean isHasPost() {
        return !TextUtils.isEmpty(posterImg)&&posterImg.startsWith("http");
    }

    public void setClockNum(int clockNum) {
        this.clockNum = clockNum;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
