package com.baijiayun.livecore.models;

import json.JsonField;

public class LPPlaybackProcessStatusModel {

    public int status;
    @JsonField("is_long_term")
    public int isLongTerm;

    /**
     * is_long_term arrives as an integer, and only 1 counts as true.
     */
    public boolean isLongTermClass() {
        return isLongTerm == 1;
    }
}
