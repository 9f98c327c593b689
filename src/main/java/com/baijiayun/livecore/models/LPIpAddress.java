/*
 * Describes a server endpoint with an ip, a port and an optional KCP server, and getAll joins host
 * and port into one string.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LPIpAddress extends LPDataModel {

    public String url;
    public String tag;

    @SerializedName("ip")
    public String ipAddr;
    @SerializedName("port")
    public int port;

    @SerializedName("kcp_server")
    public String kcpServer;

    public LPIpAddress() {
    }

    /**
     * Adds the ip only when it is non-empty and ":port" only for a positive port. "host" with 80
     * gives "host:80", port 0 gives "host", and an empty ip with 80 gives ":80".
     */
    public String getAll() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(ipAddr)) {
            builder.append(ipAddr);
        }
        if (port > 0) {
            builder.append(":").append(port);
        }
        return builder.toString();
    }

    public LPIpAddress(String ipAddr, int port) {
        this.port = port;
        this.ipAddr = ipAddr;
    }
}
