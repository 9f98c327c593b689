/*
 * Mirrors one JSON object that describes a document image: its url, pixel width and height, file
 * id, name, page count and URL prefix, plus HTML and remark data. isNewOss is kept as an int and
 * useShortUrl as a string, so neither is a boolean.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class LPDocumentImageModel {
    @SerializedName("url")
    public String url;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("fid")
    public String fileId;
    @SerializedName("ppt_html_url")
    public String pptHtmlUrl;
    @SerializedName("name")
    public String name;
    @SerializedName("is_doc")
    public boolean isDoc;
    @SerializedName("total_pages")
    public int totalPages;
    @SerializedName("url_prefix")
    public String urlPrefix;
    @SerializedName("sn")
    public String sn;
    @SerializedName("is_new_oss")
    public int isNewOss;
    @SerializedName("use_short_url")
    public String useShortUrl;
    @SerializedName("remark_info")
    public Map<String, String> remarkInfo;

}
