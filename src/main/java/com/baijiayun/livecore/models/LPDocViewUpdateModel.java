package com.baijiayun.livecore.models;

import en.c_2;

import java.util.List;

public class LPDocViewUpdateModel extends LPDataModel {
    public boolean isFromCache;//是否是缓存消息

    @c_2("action")
    public String action;

    @c_2("all")
    public List<LPDocViewElementModel> all;
    @c_2("next_action")
    public String nextAction;
    @c_2("id")
    public String docId;
    /**
     * userId has no annotation, unlike docId, action and nextAction.
     */
    public String userId;
}
