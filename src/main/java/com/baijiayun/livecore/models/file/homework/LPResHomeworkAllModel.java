/*
 * Holds one list page as Gson reads it, and also serves as the gathered list. copy() gives a new
 * list that can be grown or trimmed while the original stays unchanged.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the homework list ("homework_all_res"), and the list the view model has gathered so
 * far: the keyword it was asked with (empty for the plain list) and whether more pages follow.
 */
public class LPResHomeworkAllModel extends LPResRoomModel {
    /**
     * Starts as an empty list, but Gson sets it to null when the JSON carries homework_list as
     * null.
     */
    @SerializedName("homework_list")
    public List<LPHomeworkModel> homeworkModelList = new ArrayList<>();
    @SerializedName("has_more")
    public boolean hasMore;
    @SerializedName("keyword")
    public String searchKeyword;

    /** A copy whose list can be changed without touching this one (the entries are shared). */
    public LPResHomeworkAllModel copy() {
        // Copies messageType, hasMore and the keyword, and builds a new ArrayList from the list; a
        // null list becomes an empty one. For example, copying a page of three entries gives a
        // separate list holding those same three objects.
        LPResHomeworkAllModel copy = new LPResHomeworkAllModel();
        copy.messageType = messageType;
        copy.homeworkModelList = homeworkModelList == null ? new ArrayList<>() : new ArrayList<>(homeworkModelList);
        copy.hasMore = hasMore;
        copy.searchKeyword = searchKeyword;
        return copy;
    }

    /**
     * Returns the list itself, not a copy. Call copy() first when this record is shared.
     */
    public List<LPHomeworkModel> getHomeworkModelList() {
        return homeworkModelList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }
}
