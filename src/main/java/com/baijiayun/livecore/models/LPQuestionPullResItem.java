/*
 * One question with its id, owner, status, last time, thread entries under item_list, and a forbid
 * flag. Equality is defined by id alone, so List lookups such as indexOf or contains find a
 * question by id even when its status or entries differ.
 */
package com.baijiayun.livecore.models;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPQuestionPullResItem extends LPDataModel {
    public String id;
    public String owner;
    public int status;
    @SerializedName("last_time")
    public long lastTime;
    @SerializedName("item_list")
    public List<LPQuestionPullListItem> itemList;
    public boolean forbid;


    /**
     * The other item's id is dereferenced, so it must not be null. Matching ids make two items
     * equal whatever their other fields.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof LPQuestionPullResItem) {
            LPQuestionPullResItem item = (LPQuestionPullResItem) obj;
            return item.id.equals(id);
        }
        return false;
    }


}
