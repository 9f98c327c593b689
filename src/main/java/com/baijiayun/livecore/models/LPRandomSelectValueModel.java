/*
 * Holds the names offered for a random pick and the user who was picked.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPRandomSelectValueModel extends LPDataModel {

    @SerializedName("name_list")
    public String[] nameList;

    //被选中的用户
    @SerializedName("select_user")
    public LPUserModel selectUser;


    /**
     * Returns the nameList array itself, not a copy, so changes through it show up in the model.
     */
    public String[] getUrl() {
        return nameList;
    }
}
