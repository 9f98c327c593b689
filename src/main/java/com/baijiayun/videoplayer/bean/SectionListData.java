/*
 * Response envelope holding a message, a status code and nested data whose section_list array
 * holds the entries.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

public class SectionListData {
    public String msg;
    public int code;
    public SectionList data;

    public static class SectionList {
        @SerializedName("section_list")
        public SectionItem[] sectionList; // 曲目列表
    }
}
