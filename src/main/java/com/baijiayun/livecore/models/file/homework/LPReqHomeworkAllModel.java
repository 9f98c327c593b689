/*
 * Builds the request for one homework-list page from the requesting user, an optional
 * LPHomeworkAllCursorModel, a page size and a keyword.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the room server for one page of the homework list ("homework_all_req"): who asks, where the
 * page starts (null for the first page), how many, and the search keyword (empty for the plain
 * list).
 */
public class LPReqHomeworkAllModel extends LPDataModel {
    @SerializedName("user")
    public LPUploadHomeworkUserModel user;
    @SerializedName("cursor")
    public LPHomeworkAllCursorModel cursor;
    @SerializedName("count")
    public int count;
    @SerializedName("keyword")
    public String keyword;

    /**
     * Nothing is checked, and every value goes out as passed. With Gson's default settings, a null
     * cursor or keyword is left out of the JSON.
     */
    public LPReqHomeworkAllModel(LPUploadHomeworkUserModel user, LPHomeworkAllCursorModel cursor, int count, String keyword) {
        this.user = user;
        this.cursor = cursor;
        this.count = count;
        this.keyword = keyword;
    }
}
