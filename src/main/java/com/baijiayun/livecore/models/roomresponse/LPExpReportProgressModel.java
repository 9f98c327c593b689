/*
 * Gson fills status from the key "status" and url from the key "url", because url has no
 * annotation.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

/**
 * 教学质量报表生成进度
 */
public class LPExpReportProgressModel extends LPDataModel {

    @SerializedName("status")
    public int status;

    public String url;
}
