/*
 * Holds the single download_url value Gson reads from the answer; it is null when the key is
 * missing.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * The answer of doc/downloadHomework: where the homework's file can be fetched.
 */
public class LPResDownloadBackModel extends LPDataModel {
    @SerializedName("download_url")
    public String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
