/*
 * Gson reads the blackboard colour as a string from blackboard_color; it stays null when the key
 * is missing.
 */
package com.baijiayun.livecore.models.launch;

import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

/**
 * Colours the room's owner chose (room_info "custom_color").
 */
public class CustomColor extends LPDataModel {
    @SerializedName("blackboard_color")
    public String blackboardColor;
}
