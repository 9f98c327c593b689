/*
 * Holds two lists of user ids read from JSON, one from horizon_user_list and one from
 * vertical_user_list.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPMirrorModeListModel extends LPDataModel {
    @SerializedName("horizon_user_list")
    public List<String> horizonUserList;

    @SerializedName("vertical_user_list")
    public List<String> verticalUserList;

}
