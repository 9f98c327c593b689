package com.dranevia.bean;

import android.text.TextUtils;

import en.c_2;

/**
 * posterImg has no getter or setter. It is read directly or through isHasPost.
 */
public class ClockActivityBean {
    @c_2(value = "poster_img")

    public String posterImg;
    @c_2(value = "title")

    public String title;
    @c_2(value = "end_time")

    public long endTime;
    @c_2(value = "start_time")

    public long startTime;
    @c_2(value = "price")

    public int price;
    @c_2(value = "clock_num")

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
     * True only when posterImg is non-null, non-empty and starts with "http", which also covers
     * "https". Null, "", relative paths and "HTTP..." all give false.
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
