/*
 * Question thread with status, id, a forbid flag and its entries read from "item_list".
 */
package com.baijiayun.playback.bean.models;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPQuestionPullResItem extends LPDataModel {

    public int status;
    public String id;
    public boolean forbid;

    @SerializedName("item_list")
    public List<LPQuestionPullListItem> itemList;

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equal when the other object is an LPQuestionPullResItem with an equal id; null or any
        // other type gives false.
        return obj instanceof LPQuestionPullResItem && ((LPQuestionPullResItem) obj).id.equals(id);
    }
}
