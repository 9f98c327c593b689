/*
 * Video detail response mapped by Gson. It holds ids, duration, a cover picture, default
 * definitions, intro and outro content, an audio-only source, partner settings, logo, sections,
 * subtitles, watermark, ads and per-definition play sources. Nested classes model the definition
 * list, the start and end ad arrays, the watermark and play_info. In play_info each quality is its
 * own PlayItem field, which stays null when the response leaves it out.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoItem {
    @SerializedName("video_id")
    public long videoId;
    public String guid;
    public long duration;
    @SerializedName("init_pic")
    public String initPicture;
    @SerializedName("playback_default_definition")
    public String playbackDefDefinition;
    @SerializedName("vod_default_definition")
    public String vodDefaultDefinition;

    @SerializedName("start_video")
    public String startVideo;  //片头内容
    @SerializedName("end_video")
    public String endVideo;    //片尾内容
    @SerializedName("audio_url")
    public String audioUrl;    //纯音频地址
    @SerializedName("audio_size")
    public long audioSize;     //纯音频地址大小
    @SerializedName("url")
    public String url;
    @SerializedName("partner_config")
    public PartnerConfig partnerConfig;
    @SerializedName("logo_url")
    public String logoUrl;
    @SerializedName("report_interval")
    public int reportInterval;
    @SerializedName("section_list")
    public SectionItem[] sectionList; // 曲目列表
    @SerializedName("video_info")
    public SectionItem videoInfo;     // 曲目信息
    @SerializedName("subtitles")
    public List<SubtitleItem> subtitleItems;
    @SerializedName("video_watermark")
    public WaterMark waterMark;
    /**
     * Read from the key ad; start and end each hold an array of ads, and either array may be null.
     */
    public AdInfo ad;
    @SerializedName("live_hourse_lamp")
    public LPHorseLamp horseLamp;

    public List<DefinitionItem> definition;
    @SerializedName("play_info")
    public PlayInfo playInfo;

    /**
     * mixed duration field
     */
    public long mixedId;
    /**
     * These fields have no annotation, so Gson matches JSON keys spelled exactly like the field
     * names, e.g. mixedStartTime.
     */
    public long mixedStartTime;
    public long mixedEndTime;
    public long mixedDuration;

    @Deprecated
    @SerializedName("disable_marquee")
    public boolean disableMarquee; //是否禁用跑马灯

    /**
     * Stays 120 when the key is absent, because Gson builds VideoItem through its no-argument
     * constructor and so runs this initializer.
     */
    @Deprecated
    @SerializedName("video_marquee_interval")
    public int videoMarqueInterval = 120;//播放页面跑马灯每隔多少秒再显示

    @Deprecated
    @SerializedName("video_marquee_duration")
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

        @SerializedName("ad_type")
        public int adType;

        @SerializedName("ad_id")
        public long adId;

        @SerializedName("img_url")
        public String imageUrl;

        @SerializedName("click_jump_url")
        public String jumpUrl;

        public int duration; //广告展示时长

        public String description; //广告描述

        public int width;

        public int height;

        @SerializedName("skip_ad")
        public int skipAd;// 是否开启跳过

        @SerializedName("skip_ad_seconds")
        public int skipAdSeconds; //开启跳过后，展示多少秒才能跳过

        @SerializedName("show_timer")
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
         * Java names cannot start with a digit, so the 720p and 1080p keys map to fields with an
         * underscore prefix.
         */
        @SerializedName("720p")
        public PlayItem _720p;
        @SerializedName("1080p")
        public PlayItem _1080p;
        /**
         * superHD and audio carry no annotation, so their JSON keys are the field names
         * themselves.
         */
        public PlayItem superHD;
        public PlayItem audio;
    }

}
