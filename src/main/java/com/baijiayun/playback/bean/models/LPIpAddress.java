/*
 * Host and port pair read from "ip" and "port", with an extra url string; getAll() formats the
 * pair as text.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

public class LPIpAddress extends LPDataModel {
    @SerializedName("ip")
    public String ipAddr;
    @SerializedName("port")
    public int port;

    public String url;

    public LPIpAddress() {

    }

    public LPIpAddress(String ipAddr, int port) {
        this.port = port;
        this.ipAddr = ipAddr;
    }

    /**
     * Appends ":port" only when port is positive; for example host with 8080 gives "host:8080",
     * and with 0 gives "host".
     */
    public String getAll() {
        StringBuilder build = new StringBuilder();
        build.append(ipAddr);
        if (port > 0) {
            build.append(":").append(port);
        }
        return build.toString();
    }
}
