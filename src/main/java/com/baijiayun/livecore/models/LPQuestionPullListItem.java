package com.baijiayun.livecore.models;

import json.JsonField;

/**
 * One entry of a question thread: its time, sender and text.
 */
public class LPQuestionPullListItem extends LPDataModel {
    public long time;
    @JsonField("from")
    public LPUserModel from;
    public String content;
}
