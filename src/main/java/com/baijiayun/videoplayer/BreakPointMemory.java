/*
 * Keeps a most-recent-first list of playback positions per video in SharedPreferences, stored as
 * one Gson JSON string under a single key. The constructor loads the list at once; savePosition
 * updates the in-memory list and rewrites the whole JSON, while getSavedPosition reads only the
 * in-memory copy. The loaded flag gates both, so after release they do nothing or return 0.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baijiayun.videoplayer.bean.BreakPointMemoryModel;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class BreakPointMemory {

    public int saveIntervalSeconds = 5;
    public boolean loaded = false;
    public SharedPreferences prefs;
    public com.google.gson.Gson gson;
    public LinkedList<BreakPointMemoryModel> breakPoints;
    /**
     * Reused probe: only its videoId is set before each indexOf, which compares it with stored
     * entries through the model's equals.
     */
    public BreakPointMemoryModel lookupModel;

    public BreakPointMemory(Context context) {
        gson = new com.google.gson.Gson();
        prefs = context.getSharedPreferences("BreakPointMemory", Context.MODE_PRIVATE);
        lookupModel = new BreakPointMemoryModel(0, 0, 0);
        loadBreakPoints();
    }

    public final void loadBreakPoints() {
        String json = prefs.getString("BreakPointMemoryInfo", null);
        // Absent or empty stored JSON, like a parse failure below, starts from an empty list
        // instead of failing.
        if (TextUtils.isEmpty(json)) {
            breakPoints = new LinkedList<>();
        } else {
            try {
                Type type = new com.google.gson.reflect.TypeToken<LinkedList<BreakPointMemoryModel>>() {}.getType();
                breakPoints = gson.fromJson(json, type);
            } catch (Exception e) {
                e.printStackTrace();
                breakPoints = new LinkedList<>();
            }
        }
        loaded = true;
    }

    public void release() {
        loaded = false;
        gson = null;
        breakPoints = null;
        lookupModel = null;
        prefs = null;
    }

    public void savePosition(long videoId, int currentPosition, int duration, boolean isFinish) {
        if (videoId <= 0 || !loaded || duration == 0) {
            return;
        }
        // 未接近结束且未强制记录时，仅在5的整数倍位置记录
        if ((currentPosition + saveIntervalSeconds < duration && !isFinish) && currentPosition % 5 != 0) {
            return;
        }
        lookupModel.videoId = videoId;
        int index = breakPoints.indexOf(lookupModel);
        if (index < 0 && currentPosition + saveIntervalSeconds >= duration) {
            // 1.当前不存在断点位置
            // 2.视频接近结束，无需记录
            return;
        }
        BreakPointMemoryModel model;
        if (index < 0) {
            // 不存在，则构造新的缓存对象
            model = new BreakPointMemoryModel(videoId, currentPosition, duration);
        } else {
            // 已经存在，则执行删除，后面会把该对象插入至头部，从而拥有最新修改时间
            model = breakPoints.remove(index);
            model.pos = currentPosition;
            model.duration = duration;
        }
        // Entries in the last interval are not put back, so at 96 of 100 an existing entry is
        // removed and getSavedPosition then returns 0, while at 95 it is kept.
        if (currentPosition + saveIntervalSeconds <= duration) {
            breakPoints.addFirst(model);
        }
        // At most one entry is added per call, so dropping the tail once caps the list at 100,
        // discarding the least recently saved video.
        if (breakPoints.size() > 100) {
            breakPoints.removeLast();
        }
        prefs.edit().putString("BreakPointMemoryInfo", gson.toJson(breakPoints)).apply();
    }

    public int getSavedPosition(long fileId) {
        if (!loaded) {
            return 0;
        }
        lookupModel.videoId = fileId;
        int index = breakPoints.indexOf(lookupModel);
        if (index < 0) {
            return 0;
        }
        BreakPointMemoryModel savedModel = breakPoints.get(index);
        return savedModel.pos;
    }

}
