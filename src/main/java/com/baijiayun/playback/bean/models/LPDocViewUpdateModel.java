package com.baijiayun.playback.bean.models;

import en.c_2;

import java.util.List;

public class LPDocViewUpdateModel extends LPDataModel {
    @c_2("action")
    public String action;
    @c_2("id")
    public String docId;
    public String userId;

    public boolean isFromCache;

    @c_2("next_action")
    public String nextAction;

    /**
     * all carries every element at once, alongside the single action on docId.
     */
    @c_2("all")
    public List<LPDocViewElementModel> all;
}
