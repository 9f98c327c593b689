package com.baijiayun.livecore.models;

import android.text.TextUtils;

import en.c_2;

public class LPIpAddress extends LPDataModel {

    public String url;
    public String tag;

    @c_2("ip")
    public String ipAddr;
    @c_2("port")
    public int port;

    @c_2("kcp_server")
    public String kcpServer;

    public LPIpAddress() {
    }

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
