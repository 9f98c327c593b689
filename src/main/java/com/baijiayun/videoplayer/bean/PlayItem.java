/*
 * One playable rendition: its byte size, a definition label, and a list of CDN addresses read from
 * the cdn_list key.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayItem implements Serializable {
    public long size;
    public String definition;
    @SerializedName("cdn_list")
    public CDNInfo[] cdnList;
}
