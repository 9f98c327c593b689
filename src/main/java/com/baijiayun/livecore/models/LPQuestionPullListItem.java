/*
 * One entry in a question thread: a long time value, the sending user and the text.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPQuestionPullListItem extends LPDataModel {
    public long time;
    @SerializedName("from")
    public LPUserModel from;
    public String content;
}
