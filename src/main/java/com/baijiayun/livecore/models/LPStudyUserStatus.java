/*
 * Gson maps each snake_case key; the four flags hold 1 or 0, with 0 when a key is missing.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/** A user of the study room: studying time, rank and state (the flags are 1 or 0). */
public class LPStudyUserStatus extends LPDataModel {
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("user_name")
    public String userName;
    public long duration;
    public int rank;
    @SerializedName("is_active")
    public int isActive;
    @SerializedName("is_leave")
    public int isLeave;
    @SerializedName("is_hang_up")
    public int isHangUp;
    @SerializedName("is_tutor")
    public int isTutor;
}
