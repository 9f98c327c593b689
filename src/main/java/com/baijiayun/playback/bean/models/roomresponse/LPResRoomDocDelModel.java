package com.baijiayun.playback.bean.models.roomresponse;

import en.c_2;

/**
 * Room response that carries only the id of the document concerned.
 */
public class LPResRoomDocDelModel extends LPResRoomModel {

    @c_2("doc_id")
    public String docId;
}
