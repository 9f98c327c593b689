package com.baijiayun.livecore.models;

import en.c_2;

import java.util.Map;

public class LPDocumentImageModel {
    @c_2("url")
    public String url;
    @c_2("width")
    public int width;
    @c_2("height")
    public int height;
    @c_2("fid")
    public String fileId;
    @c_2("ppt_html_url")
    public String pptHtmlUrl;
    @c_2("name")
    public String name;
    @c_2("is_doc")
    public boolean isDoc;
    @c_2("total_pages")
    public int totalPages;
    @c_2("url_prefix")
    public String urlPrefix;
    @c_2("sn")
    public String sn;
    /**
     * isNewOss is an int and useShortUrl a String, not booleans.
     */
    @c_2("is_new_oss")
    public int isNewOss;
    @c_2("use_short_url")
    public String useShortUrl;
    /**
     * remarkInfo maps String to String, the same shape as LPDocumentModel.remarkInfo.
     */
    @c_2("remark_info")
    public Map<String, String> remarkInfo;

}
