package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.imodels.IUserModel;

import json.JsonField;

/**
 * 通知server要重画
 *
 */
public class LPReqBdsRepaintModel {
    @JsonField("id")
    public String docId;
    /**
     * 要重画的页数
     */
    @JsonField("page_count")
    public int pageCount;

    /**
     * 要重画的高宽比例
     */
    @JsonField("page_ratio")
    public float pageRatio;

    /**
     * Typed as the IUserModel interface, so any implementation can be passed in.
     */
    @JsonField("user")
    public IUserModel user;

    /**
     * No argument is checked; a null docId or user is stored as given.
     */
    public LPReqBdsRepaintModel(String docId,int pageCount ,float pageRatio,IUserModel user){
        this.docId = docId;
        this.pageCount=pageCount;
        this.pageRatio=pageRatio;
        this.user=user;
    }
}
