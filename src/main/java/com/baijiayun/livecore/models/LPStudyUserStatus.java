package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/** A user of the study room: studying time, rank and state. */
public class LPStudyUserStatus extends LPDataModel {
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("user_name")
    public String userName;
    public long duration;
    public int rank;
    @SerializedName("is_active")
    public boolean isActive;
    @SerializedName("is_leave")
    public boolean isLeave;
    @SerializedName("is_hang_up")
    public boolean isHangUp;
    @SerializedName("is_tutor")
    public boolean isTutor;
}
