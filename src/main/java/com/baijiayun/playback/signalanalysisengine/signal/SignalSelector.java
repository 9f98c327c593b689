/*
 * Declares a selector that accepts or rejects JSON messages per doc id and level, then yields
 * slices of shape messages.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import com.baijiayun.videoplayer.ShapeMessageBase;

import com.google.gson.JsonObject;

import java.util.List;

public interface SignalSelector {
    boolean doSelector(String docId, int level, JsonObject message);

    void onSelectionEnd();

    List<? extends ShapeMessageBase> slice(int start, int end, boolean search);

    void clear();
}
