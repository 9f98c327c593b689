/*
 * Extends the shared message fields with the id of the user the signal concerns.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

/** A user_in / user_out signal and the user it names. */
public class UserSignal extends ShapeMessageBase {
    public String userId;

    public UserSignal(JsonObject data, int offsetTimestamp, String messageType) {
        super(data, offsetTimestamp, messageType);
    }

    /**
     * The user id is not read from the data by the constructor; it is set here separately.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
