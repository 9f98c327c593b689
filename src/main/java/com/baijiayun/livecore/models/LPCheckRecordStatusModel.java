/*
 * Holds a record status code read from the status key, together with its reason text.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPCheckRecordStatusModel {
    @SerializedName("status")
    public int recordStatus;
    public String reason;
}
