/*
 * One question entry: the sender from "from", its text and a long time.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

public class LPQuestionPullListItem extends LPDataModel {

    @SerializedName("from")
    public LPUserModel from;
    public String content;
    public long time;
}
