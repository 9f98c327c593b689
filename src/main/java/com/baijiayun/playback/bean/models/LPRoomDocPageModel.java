package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;

import en.c_2;

/**
 * Page change in a document: docId is a string and pageId an int.
 */
public class LPRoomDocPageModel extends LPResRoomModel {

    @c_2("doc_id")
    public String docId;

    @c_2("page_id")
    public int pageId;

}
