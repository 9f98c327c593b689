package com.baijiayun.videoplayer.bean;

import json.JsonField;

import java.util.List;

public class VideoItem {
    @JsonField("video_id")
    public long videoId;
    public String guid;
    /**
     * Stored as a long here, while BJYVideoInfo exposes duration as an int.
     */
    public long duration;
    @JsonField("init_pic")
    public String initPicture;
    /**
     * Two separate default definitions are kept, one for playback and one for on-demand video.
     */
    @JsonField("playback_default_definition")
    public String playbackDefDefinition;
    @JsonField("vod_default_definition")
    public String vodDefaultDefinition;

    @JsonField("start_video")
    public String startVideo;  //片头内容
    @JsonField("end_video")
    public String endVideo;    //片尾内容
    @JsonField("audio_url")
    public String audioUrl;    //纯音频地址
    @JsonField("audio_size")
    public long audioSize;     //纯音频地址大小
    @JsonField("url")
    public String url;
    @JsonField("partner_config")
    public PartnerConfig partnerConfig;
    @JsonField("logo_url")
    public String logoUrl;
    @JsonField("report_interval")
    public int reportInterval;
    @JsonField("section_list")
    public SectionItem[] sectionList; // 曲目列表
    @JsonField("video_info")
    public SectionItem videoInfo;     // 曲目信息
    @JsonField("subtitles")
    public List<SubtitleItem> subtitleItems;
    @JsonField("video_watermark")
    public WaterMark waterMark;
    /**
     * ad binds by its field name and holds separate start and end ad arrays.
     */
    public AdInfo ad;
    @JsonField("live_hourse_lamp")
    public LPHorseLamp horseLamp;

    /**
     * A list of type and name pairs, kept apart from the per-definition items in playInfo.
     */
    public List<DefinitionItem> definition;
    @JsonField("play_info")
    public PlayInfo playInfo;

    /**
     * mixed duration field
     */
    public long mixedId;
    public long mixedStartTime;
    public long mixedEndTime;
    public long mixedDuration;

    @Deprecated
    @JsonField("disable_marquee")
    public boolean disableMarquee; //是否禁用跑马灯

    /**
     * The initial values are 120 seconds between marquee showings and 10 seconds of display.
     */
    @Deprecated
    @JsonField("video_marquee_interval")
    public int videoMarqueInterval = 120;//播放页面跑马灯每隔多少秒再显示

    @Deprecated
    @JsonField("video_marquee_duration")
    public int videoMarqueeDuration = 10;//跑马灯展示时长

    public static class DefinitionItem {
        public String type;
        public String name;
    }

    public static class AdInfo {
        public AdItemInfo[] start;

        public AdItemInfo[] end;
    }

    public static class AdItemInfo {

        @JsonField("ad_type")
        public int adType;

        @JsonField("ad_id")
        public long adId;

        @JsonField("img_url")
        public String imageUrl;

        @JsonField("click_jump_url")
        public String jumpUrl;

        public int duration; //广告展示时长

        public String description; //广告描述

        public int width;

        public int height;

        @JsonField("skip_ad")
        public int skipAd;// 是否开启跳过

        @JsonField("skip_ad_seconds")
        public int skipAdSeconds; //开启跳过后，展示多少秒才能跳过

        @JsonField("show_timer")
        public int showTimer; //广告倒计时显示设置
    }

    public static class WaterMark {
        public String url;
        public String pos;
    }

    public static class PlayInfo {
        public PlayItem low;
        public PlayItem high;
        /**
         * Java names cannot start with a digit, so the 720p and 1080p keys map to underscored
         * fields.
         */
        @JsonField("720p")
        public PlayItem _720p;
        @JsonField("1080p")
        public PlayItem _1080p;
        /**
         * superHD, low, high and audio have no annotation and bind by field name.
         */
        public PlayItem superHD;
        public PlayItem audio;
    }

}
