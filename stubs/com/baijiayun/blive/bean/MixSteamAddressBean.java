// Stand-in for the CDN address of a mixed stream, from the vendor's RTMP/CDN live SDK (blive, not
// served): the mixed stream's id and its pull URLs.
package com.baijiayun.blive.bean;

import java.util.ArrayList;
import java.util.List;

public class MixSteamAddressBean {
    public String streamId;
    public List<String> urls = new ArrayList<>();

    public MixSteamAddressBean() {
    }

    public MixSteamAddressBean(String streamId, List<String> urls) {
        this.streamId = streamId;
        this.urls = urls;
    }
}
