/*
 * Request body whose one constructor sets all four fields; Gson writes them under the keys id,
 * page_count, page_ratio and user.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.imodels.IUserModel;

import com.google.gson.annotations.SerializedName;

/**
 * 通知server要重画
 *
 */
public class LPReqBdsRepaintModel {
    @SerializedName("id")
    public String docId;
    /**
     * 要重画的页数
     */
    @SerializedName("page_count")
    public int pageCount;

    /**
     * 要重画的高宽比例
     */
    @SerializedName("page_ratio")
    public float pageRatio;

    @SerializedName("user")
    public IUserModel user;

    /**
     * Stores the arguments as given; the user reference is shared, not copied.
     */
    public LPReqBdsRepaintModel(String docId,int pageCount ,float pageRatio,IUserModel user){
        this.docId = docId;
        this.pageCount=pageCount;
        this.pageRatio=pageRatio;
        this.user=user;
    }
}
