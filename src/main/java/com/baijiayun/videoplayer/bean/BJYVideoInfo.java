/*
 * Read-only view of a video: its id, title, current definition, duration, subtitles, and a list of
 * selectable definitions that may be null.
 */
package com.baijiayun.videoplayer.bean;

import com.baijiayun.constant.VideoDefinition;

import androidx.annotation.Nullable;

import java.util.List;

public interface BJYVideoInfo {

    long getVideoId();

    String getVideoTitle();

    VideoDefinition getDefinition();

    int getDuration();

    List<SubtitleItem> getSubtitleItemList();

    @Nullable
    List<VideoDefinition> getSupportedDefinitionList();
}
