/*
 * Holds a playback status and an int long-term flag. isLongTermClass treats only the value 1 as
 * true.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPPlaybackProcessStatusModel {

    public int status;
    @SerializedName("is_long_term")
    public int isLongTerm;

    public boolean isLongTermClass() {
        return isLongTerm == 1;
    }
}
