/*
 * Request to pull snippet data.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPSnippetPullReqModel extends LPDataModel {

    public String cursor;
    public String id;
    public int count;

    @SerializedName("user_actived")
    public String[] activedUser;


    /**
     * Sets only id, leaving cursor and activedUser null and count 0 until assigned.
     */
    public LPSnippetPullReqModel(String id) {
        this.id = id;
    }
}
