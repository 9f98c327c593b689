/*
 * Holds the page's id, address, open state, action type and the id of the user involved.
 * isOpenStatus turns the status int into a boolean.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/** A web page the teacher opens for the room ("web_page_info"). */
public class LPWebPageInfoModel extends LPDataModel {
    /**
     * id, url and status carry no SerializedName, so Gson uses the field names as JSON keys.
     */
    public String id;
    public String url;
    /** 1 open, 0 closed. */
    public int status;
    @SerializedName("action_type")
    public int actionType;
    @SerializedName("user_id")
    public String userId;

    /**
     * Any status but 1 reads as closed, including a key missing from the JSON.
     */
    public boolean isOpenStatus() {
        return status == 1;
    }
}
