/*
 * Document-view update: an action and next action for docId, plus every element layout in "all",
 * with userId and isFromCache beside them.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPDocViewUpdateModel extends LPDataModel {
    @SerializedName("action")
    public String action;
    @SerializedName("id")
    public String docId;
    public String userId;

    public boolean isFromCache;

    @SerializedName("next_action")
    public String nextAction;

    @SerializedName("all")
    public List<LPDocViewElementModel> all;
}
