/*
 * Gson fills the server's code, message and the stored screenshot's address. errNo carries the
 * JSON key code despite its field name.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * The screenshot upload's answer (code 201 when stored).
 */
public class LPUploadScreenshotResult extends LPDataModel {
    @SerializedName("code")
    public int errNo;

    @SerializedName("msg")
    public String message;

    @SerializedName("url")
    public String url;
}
