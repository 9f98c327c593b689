/*
 * Gson-mapped video description: file id, mp3 URL and size, cover, auth value and a list of
 * renditions.
 */
package com.baijiayun.livecore.models.courseware;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Video info
 */

public class LPVideoInfoModel {

    /**
     * One rendition; width, height, duration and oversea share one declaration and map to JSON
     * keys with the same names.
     */
    public static class LPVideoURLModel {
        public int width, height, duration, oversea;
        public String definition, cdn, url;
        public long size;
    }

    public String fid;
    public String mp3;
    @SerializedName("mp3_size")
    public long mp3Size;
    public List<LPVideoURLModel> urls;
    public String cover;
    public int auth;
}
