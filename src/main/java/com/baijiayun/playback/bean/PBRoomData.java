/*
 * Holds a playback room's data, adding the template, whiteboard URL, PPT files, per-user videos,
 * signal file locations, a packaged signal and record-type values to the inherited VideoItem
 * fields. Nested classes describe one user's video, the signal package and each signal file, where
 * FileUrl pairs a remote name and URL with a File.
 */
package com.baijiayun.playback.bean;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.videoplayer.bean.VideoItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class PBRoomData extends VideoItem {

    @SerializedName("template")
    public PBConstants.TemplateType templateName;
    @SerializedName("whiteboard_url")
    public String whiteboardUrl;
    public HashMap<String, String> pptFiles;

    @SerializedName("user_video")
    public HashMap<String, UserVideo> userVideoMap;
    public boolean isSignalLoadSuccess;
    @SerializedName("signal")
    public PBSignal signal;
    @Expose
    public DownloadModel videoDownloadModel;
    @SerializedName("package_signal")
    public PackageSignal packageSignal;
    public int version;

    /**
     * 小班课黑板页数
     */
    @SerializedName("playback_1v1_blackboard_pages")
    public int live1v1BlackboardPages;

    /**
     * 录制类型
     */
    @SerializedName("record_type")
    public int recordType;
    /**
     * 小班课录制类型
     */
    @SerializedName("small_course_record_type")
    public int smallCourseRecordType;

    /**
     * One user's recorded video: available definitions, cover image, play info, default
     * definitions, video id, audio URL and size, and duration.
     */
    public static class UserVideo {
        @SerializedName("audio_url")
        public String audioUrl;

        public List<VideoItem.DefinitionItem> definition;//支持的所有格式

        public String format;

        @SerializedName("init_pic")
        public String initPicture;//封面图URL

        @SerializedName("play_info")
        public VideoItem.PlayInfo playInfo;//回放，VOD播放信息

        @SerializedName("playback_default_definition")
        public String playbackDefDefinition;
        @SerializedName("vod_default_definition")
        public String vodDefaultDefinition;//默认回放播放的类型

        @SerializedName("video_id")
        public long videoId ;//视频文件id

        @SerializedName("audio_size")
        public long audioSize;
        public long duration;
    }

    /**
     * Describes the packaged signal by its URL together with its MD5 and size in the package_*
     * keys.
     */
    public static class PackageSignal {

        @SerializedName("package_url")
        public String packageUrl;
        @SerializedName("package_md5")
        public String packageMD5;
        @SerializedName("package_size")
        public long packageSize;

    }

    /**
     * Locations of each signal file; chat is the only kind held as an array of FileUrl rather than
     * a single one.
     */
    public static class PBSignal {
        public FileUrl user;
        public FileUrl expressionDir;
        public FileUrl expression;

        public FileUrl command;
        public FileUrl all;
        public FileUrl[] chat;
        public FileUrl chatFileInfo;
    }

    /**
     * Holds a java.io.File beside the remote name and url, so one entry can carry both a remote
     * location and a local file.
     */
    public static class FileUrl {
        public String name;
        public String url;
        public File localFile;
    }

}
