/*
 * Builds the media publish request: user, session, class and message type, a media-server config
 * map, link type, proxy flags, the preferred CDN, and the list of video definitions to publish.
 * Each definition gives size, frame rate, bitrate and audio codec, and Gson writes the fields
 * under their annotated names.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class LPMediaPublishReqModel extends LPDataModel {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("session_id")
    public String session;

    @SerializedName("user_number")
    public String userNumber;

    @SerializedName("class_id")
    public String classId;

    @SerializedName("message_type")
    public String messageType;

    @SerializedName("ms_config")
    public Map<Object, Object> msConfig;

    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;

    @SerializedName("special_customer")
    public String specialCustomer;

    @SerializedName("udp_foreign_proxy")
    public int udpForeignProxy;

    @SerializedName("tcp_foreign_proxy")
    public int tcpForeignProxy;

    @SerializedName("preferred_cdn")
    public String preferredCDN;

    public ArrayList<LPMediaPublishReqDefinitionModel> definitions;

    /**
     * By default Gson skips only static and transient fields, so this final value is written as
     * "route": "master" in every request.
     */
    public final String route = "master";

    public static class LPMediaPublishReqDefinitionModel {
        /**
         * The arguments follow field order: type, width, height, fps, bitrate, audio codec. fps is
         * written as "frame_per_second" and audioCodec as "audio_codec".
         */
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

        @SerializedName("frame_per_second")
        public int fps;

        public int bitrate;

        @SerializedName("audio_codec")
        public int audioCodec;
    }
}
