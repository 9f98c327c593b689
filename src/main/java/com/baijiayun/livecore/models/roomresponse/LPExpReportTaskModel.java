/*
 * Carries the integer task id that Gson reads from the JSON key "task_id".
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

/**
 * 教学质量报表请求返回model
 */
public class LPExpReportTaskModel extends LPDataModel {
    @SerializedName("task_id")
    public int taskId;
}
