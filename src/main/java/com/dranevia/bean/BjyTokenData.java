/*
 * Carries the token fields under the JSON key names, with no setters. A field missing from the
 * JSON stays null, and for room_id isRoomEmpty then reports true.
 */
package com.dranevia.bean;

import android.text.TextUtils;

/** The video-cloud token the JS side sends with a video download (downloadVideoInfo's tokenJson). */
public class BjyTokenData {
    private String type;
    private String sub_type;
    private String room_id;
    private String video_id;
    private String token;

    public String getType() {
        return type;
    }

    public String getSub_type() {
        return sub_type;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getToken() {
        return token;
    }

    /** No room was given (a room course without a playback yet). */
    public boolean isRoomEmpty() {
        // TextUtils.isEmpty is true for both a null and an empty room_id.
        return TextUtils.isEmpty(room_id);
    }
}
