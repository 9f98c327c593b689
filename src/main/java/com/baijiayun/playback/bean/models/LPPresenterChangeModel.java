package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;

import en.c_2;

/**
 * Carries only the presenter's id, with no user record.
 */
public class LPPresenterChangeModel extends LPResRoomModel {
    @c_2("presenter_id")
    public String presenterId;
}
