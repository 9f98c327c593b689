package com.baijiayun.livecore.models;

import en.c_2;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Login result holding room and chat servers, their proxy lists, uplink and downlink lists, and
 * the user.
 */
public class LPLoginModel extends LPDataModel {
    @c_2("base")
    public int base;
    @c_2("room_server")
    public LPIpAddress roomServer;
    @c_2("proxy_room_server_list")
    public ArrayList<LPIpAddress> roomServerProxyList;

    /**
     * A TreeMap, so iteration runs in ascending integer key order.
     */
    @c_2("cdn_domain")
    public TreeMap<Integer, LPNetworkCDN> cdnDomains;

    @c_2("chat_server")
    public LPIpAddress chatServer;
    @c_2("proxy_chat_server_list")
    public ArrayList<LPIpAddress> chatServerProxyList;

    @c_2("parent_chat_server")
    public LPIpAddress parentChatServer;
    @c_2("parent_room_server")
    public LPIpAddress parentRoomServer;

    @c_2("user")
    public LPUserModel user;
    @c_2("user_ip")
    public String userIp;

    /**
     * A long here, while other models hold user ids as strings.
     */
    @c_2("id")
    public long userId;

    public String message_type;

    @c_2("uplink_server_list")
    public ArrayList<LPIpAddress> uplinkServerList;
    @c_2("downlink_server_list")
    public ArrayList<LPIpAddress> downlinkServerList;

    @c_2("webrtc_signal_uri")
    public String webRTCSignalUrl;

    @c_2("webrtc_info")
    public Map<String, Object> webRTCInfo;

    /**
     * One push and one pull string for a single CDN key.
     */
    public static class LPNetworkCDN {
        public String push;
        public String pull;
    }
}
