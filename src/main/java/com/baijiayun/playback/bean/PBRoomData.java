package com.baijiayun.playback.bean;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.videoplayer.bean.VideoItem;

import en.a;
import en.c_2;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Room data for playback, extending the video item with template, whiteboard, per-user video,
 * signal and record settings.
 */
public class PBRoomData extends VideoItem {

    @c_2("template")
    public PBConstants.TemplateType templateName;
    @c_2("whiteboard_url")
    public String whiteboardUrl;
    public HashMap<String, String> pptFiles;

    @c_2("user_video")
    public HashMap<String, UserVideo> userVideoMap;
    public boolean isSignalLoadSuccess;
    @c_2("signal")
    public PBSignal signal;
    @a
    public DownloadModel videoDownloadModel;
    @c_2("package_signal")
    public PackageSignal packageSignal;
    public int version;

    /**
     * 小班课黑板页数
     */
    @c_2("playback_1v1_blackboard_pages")
    public int live1v1BlackboardPages;

    /**
     * 录制类型
     */
    @c_2("record_type")
    public int recordType;
    /**
     * 小班课录制类型
     */
    @c_2("small_course_record_type")
    public int smallCourseRecordType;

    public static class UserVideo {
        @c_2("audio_url")
        public String audioUrl;

        public List<VideoItem.DefinitionItem> definition;//支持的所有格式

        public String format;

        @c_2("init_pic")
        public String initPicture;//封面图URL

        @c_2("play_info")
        public VideoItem.PlayInfo playInfo;//回放，VOD播放信息

        /**
         * Two default definitions are kept apart, one for playback and one for VOD.
         */
        @c_2("playback_default_definition")
        public String playbackDefDefinition;
        @c_2("vod_default_definition")
        public String vodDefaultDefinition;//默认回放播放的类型

        @c_2("video_id")
        public long videoId ;//视频文件id

        @c_2("audio_size")
        public long audioSize;
        public long duration;
    }

    public static class PackageSignal {

        @c_2("package_url")
        public String packageUrl;
        /**
         * packageMD5 and packageSize describe the file at packageUrl.
         */
        @c_2("package_md5")
        public String packageMD5;
        @c_2("package_size")
        public long packageSize;

    }

    public static class PBSignal {
        public FileUrl user;
        public FileUrl expressionDir;
        public FileUrl expression;

        public FileUrl command;
        public FileUrl all;
        /**
         * chat is the only signal that holds several file entries; the others hold one each.
         */
        public FileUrl[] chat;
        public FileUrl chatFileInfo;
    }

    public static class FileUrl {
        public String name;
        public String url;
        /**
         * localFile sits beside url, so one entry can describe both the remote file and a local
         * copy.
         */
        public File localFile;
    }

}
