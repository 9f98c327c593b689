/*
 * Gson builds each nested object only when its key is present, so userState or forbidSendMessage
 * is null when missing; check both before reading duration.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/** The current user's state in the room, e.g. forbidden to chat for some seconds. */
public class LPResRoomUserStateModel extends LPResRoomModel {
    @SerializedName("user_state")
    public UserState userState;

    public static class UserState {
        @SerializedName("forbid_send_message")
        public ForbidSendMessage forbidSendMessage;
    }

    public static class ForbidSendMessage {
        public long duration;
    }
}
