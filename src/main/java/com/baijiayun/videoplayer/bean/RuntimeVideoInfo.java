/*
 * Mutable implementation of BJYVideoInfo, filled through setters, that adds a path the interface
 * does not expose. Each getter returns the field last set, with no copying or validation. Lists
 * passed to the setters therefore stay shared with the caller. Fields that were never set read as
 * 0 or null, and getSupportedDefinitionList is declared nullable.
 */
package com.baijiayun.videoplayer.bean;

import com.baijiayun.constant.VideoDefinition;

import androidx.annotation.Nullable;

import java.util.List;

public class RuntimeVideoInfo implements BJYVideoInfo {

    private long videoId;
    private String title;
    private VideoDefinition definition;
    private List<VideoDefinition> definitions;
    private int duration;
    private String path;
    private List<SubtitleItem> subtitleItemList;

    @Override
    public long getVideoId() {
        return videoId;
    }

    @Override
    public String getVideoTitle() {
        return title;
    }

    @Override
    public VideoDefinition getDefinition() {
        return definition;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    @Override
    @Nullable
    public List<VideoDefinition> getSupportedDefinitionList() {
        return definitions;
    }

    @Override
    public List<SubtitleItem> getSubtitleItemList() {
        return subtitleItemList;
    }


    public void setVideoTitle(String title) {
        this.title = title;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setDefinition(VideoDefinition definition) {
        this.definition = definition;
    }

    /**
     * Backs getSupportedDefinitionList; the current definition is stored separately and is not
     * checked against this list.
     */
    public void setDefinitions(List<VideoDefinition> definitions) {
        this.definitions = definitions;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The path is not part of the interface, so callers need the concrete type to read it back
     * through getPath.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public void setSubtitleItemList(List<SubtitleItem> subtitleItemList) {
        this.subtitleItemList = subtitleItemList;
    }
}
