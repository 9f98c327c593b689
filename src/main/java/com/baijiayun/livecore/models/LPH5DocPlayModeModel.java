package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import en.c_2;

public class LPH5DocPlayModeModel {
    @c_2("doc_id")
    public String docId;
    /**
     * playMode is an enum; both getters return the fields as stored.
     */
    @c_2("mode")
    public LPConstants.H5PlayMode playMode;

    public String getDocId() {
        return docId;
    }

    public LPConstants.H5PlayMode getPlayMode() {
        return playMode;
    }
}
