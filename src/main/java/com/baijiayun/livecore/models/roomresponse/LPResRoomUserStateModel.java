package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * The current user's own state the room server keeps (e.g. forbidden to chat until when).
 */
public class LPResRoomUserStateModel extends LPResRoomModel {
    @SerializedName("user_state")
    public UserState userState;

    public static class UserState {
        @SerializedName("forbid_send_message")
        public ForbidSendMessage forbidSendMessage;
    }

    public static class ForbidSendMessage {
        @SerializedName("duration")
        public long duration;
    }
}
