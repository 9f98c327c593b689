package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import en.c_2;

import java.util.ArrayList;
import java.util.Map;

public class LPMediaPublishReqModel extends LPDataModel {

    @c_2("user_id")
    public String userId;

    @c_2("session_id")
    public String session;

    @c_2("user_number")
    public String userNumber;

    @c_2("class_id")
    public String classId;

    @c_2("message_type")
    public String messageType;

    /**
     * Keys and values are untyped Objects.
     */
    @c_2("ms_config")
    public Map<Object, Object> msConfig;

    @c_2("link_type")
    public LPConstants.LPLinkType linkType;

    @c_2("special_customer")
    public String specialCustomer;

    @c_2("udp_foreign_proxy")
    public int udpForeignProxy;

    @c_2("tcp_foreign_proxy")
    public int tcpForeignProxy;

    @c_2("preferred_cdn")
    public String preferredCDN;

    public ArrayList<LPMediaPublishReqDefinitionModel> definitions;

    /**
     * Final, and always "master" for every request.
     */
    public final String route = "master";

    /**
     * One entry per video definition. Constructor arguments follow the field order: type, width,
     * height, fps, bitrate, audioCodec.
     */
    public static class LPMediaPublishReqDefinitionModel {
        public LPMediaPublishReqDefinitionModel(LPConstants.VideoDefinition type, int width, int height, int fps, int bitrate, int audioCodec) {
            this.type = type;
            this.width = width;
            this.height = height;
            this.fps = fps;
            this.bitrate = bitrate;
            this.audioCodec = audioCodec;
        }

        public LPConstants.VideoDefinition type;

        public int width;

        public int height;

        @c_2("frame_per_second")
        public int fps;

        public int bitrate;

        @c_2("audio_codec")
        public int audioCodec;
    }
}
