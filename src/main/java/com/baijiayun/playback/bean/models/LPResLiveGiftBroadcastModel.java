package com.baijiayun.playback.bean.models;

import en.c_2;

import java.util.List;

/**
 * 房间礼物广播
 */
public class LPResLiveGiftBroadcastModel extends LPDataModel {

    @c_2("send_list")
    public List<LPLiveGiftModel> giftList;

    /**
     * Returns the list field itself, or null when none arrived.
     */
    public List<LPLiveGiftModel> getGiftList() {
        return giftList;
    }
}
