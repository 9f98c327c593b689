/*
 * Pairs an H5 document id with its play mode, which Gson reads from the mode key into an
 * LPConstants enum.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import com.google.gson.annotations.SerializedName;

public class LPH5DocPlayModeModel {
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("mode")
    public LPConstants.H5PlayMode playMode;

    public String getDocId() {
        return docId;
    }

    public LPConstants.H5PlayMode getPlayMode() {
        return playMode;
    }
}
