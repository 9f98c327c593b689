/*
 * Holds the login response: room and chat servers with their proxy and parent alternatives, uplink
 * and downlink server lists, CDN entries, the WebRTC signalling address and info, and the
 * logged-in user with its ip. Every endpoint is an LPIpAddress, and each CDN entry is an
 * LPNetworkCDN keyed by number.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class LPLoginModel extends LPDataModel {
    @SerializedName("base")
    public int base;
    @SerializedName("room_server")
    public LPIpAddress roomServer;
    @SerializedName("proxy_room_server_list")
    public ArrayList<LPIpAddress> roomServerProxyList;

    /**
     * Gson turns the JSON object's keys into Integer values, and the TreeMap keeps entries in
     * ascending key order.
     */
    @SerializedName("cdn_domain")
    public TreeMap<Integer, LPNetworkCDN> cdnDomains;

    @SerializedName("chat_server")
    public LPIpAddress chatServer;
    @SerializedName("proxy_chat_server_list")
    public ArrayList<LPIpAddress> chatServerProxyList;

    @SerializedName("parent_chat_server")
    public LPIpAddress parentChatServer;
    @SerializedName("parent_room_server")
    public LPIpAddress parentRoomServer;

    @SerializedName("user")
    public LPUserModel user;
    @SerializedName("user_ip")
    public String userIp;

    @SerializedName("id")
    public long userId;

    /**
     * Has no annotation, so Gson matches the JSON key "message_type" by the field name itself.
     */
    public String message_type;

    @SerializedName("uplink_server_list")
    public ArrayList<LPIpAddress> uplinkServerList;
    @SerializedName("downlink_server_list")
    public ArrayList<LPIpAddress> downlinkServerList;

    @SerializedName("webrtc_signal_uri")
    public String webRTCSignalUrl;

    /**
     * Gson fills untyped values with maps, lists, strings and booleans, and by default numbers
     * arrive as Double.
     */
    @SerializedName("webrtc_info")
    public Map<String, Object> webRTCInfo;

    public static class LPNetworkCDN {
        public String push;
        public String pull;
        /** The HLS pull host, its playlist suffix, the RTMPT push host, the speex-to-AAC suffix and the CDN's tag. */
        public String hls;
        public String hls_suffix;
        public String push_rtmpt;
        public String speex_to_aac_suffix;
        public String tag;
    }

    /** The user's second id (the animated courseware's mock master answer). */
    public long id2;
}
