/*
 * Abstract base for cloud-file requests, carrying a token, user number and room id that Gson
 * writes under token, user_number and room_id. Subclasses pass all three through the only
 * constructor, and the setters can replace them later.
 */
package com.baijiayun.livecore.models.file.cloudfile;

import com.google.gson.annotations.SerializedName;

public abstract class LPReqBaseCloudModel {
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("token")
    public String token;
    @SerializedName("room_id")
    public String roomId;

    /**
     * Parameters come in the order token, userNumber, roomId, which differs from the field order,
     * so positional calls must follow it.
     */
    public LPReqBaseCloudModel(String token, String userNumber, String roomId) {
        this.token = token;
        this.userNumber = userNumber;
        this.roomId = roomId;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getToken() {
        return token;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
