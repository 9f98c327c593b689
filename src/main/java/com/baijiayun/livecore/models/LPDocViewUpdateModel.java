/*
 * Carries a document view layout update: the action, every element in all, the next action, the
 * target doc id and the user.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPDocViewUpdateModel extends LPDataModel {
    public boolean isFromCache;//是否是缓存消息

    @SerializedName("action")
    public String action;

    @SerializedName("all")
    public List<LPDocViewElementModel> all;
    @SerializedName("next_action")
    public String nextAction;
    @SerializedName("id")
    public String docId;
    public String userId;
}
