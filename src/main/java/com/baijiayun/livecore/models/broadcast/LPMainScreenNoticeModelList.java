/*
 * Wraps the JSON "list" array of main-screen notices; the list is null when that key is absent.
 */
package com.baijiayun.livecore.models.broadcast;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPMainScreenNoticeModelList {

    @SerializedName("list")
    public List<LPMainScreenNoticeModel> noticeModelList;
}
