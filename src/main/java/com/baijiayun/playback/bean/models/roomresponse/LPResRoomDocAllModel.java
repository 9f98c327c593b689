package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPDocumentModel;

import en.c_2;

import java.util.List;

/**
 * Carries the whole document list together with the current doc id and page.
 */
public class LPResRoomDocAllModel extends LPResRoomModel {
    @c_2("doc_id")
    public String docId;

    @c_2("doc_list")
    public List<LPDocumentModel> docList;

    @c_2("page")
    public int page;
}
