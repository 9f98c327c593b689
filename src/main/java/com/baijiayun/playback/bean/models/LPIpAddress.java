package com.baijiayun.playback.bean.models;

import en.c_2;

public class LPIpAddress extends LPDataModel {
    @c_2("ip")
    public String ipAddr;
    @c_2("port")
    public int port;

    public String url;

    public LPIpAddress() {

    }

    public LPIpAddress(String ipAddr, int port) {
        this.port = port;
        this.ipAddr = ipAddr;
    }

    public String getAll() {
        StringBuilder build = new StringBuilder();
        build.append(ipAddr);
        if (port > 0) {
            build.append(":").append(port);
        }
        return build.toString();
    }
}
