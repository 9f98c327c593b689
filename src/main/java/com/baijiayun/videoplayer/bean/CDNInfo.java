/*
 * Maps one CDN entry of a media file from JSON, and is Serializable so it can travel inside
 * Bundles and Intents.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One CDN address of a media file: plain url (audio, cloud video) or enc_url (Base64), and its CDN tag. */
public class CDNInfo implements Serializable {
    @SerializedName("cdn")
    public String cdn;
    @SerializedName("url")
    public String url;
    @SerializedName("enc_url")
    public String enc_url;
    @SerializedName("size")
    public long size;
}
