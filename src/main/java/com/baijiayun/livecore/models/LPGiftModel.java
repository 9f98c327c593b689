package com.baijiayun.livecore.models;

import en.c_2;

public class LPGiftModel extends LPDataModel {
    /**
     * amount is a float; type is an int code.
     */
    @c_2("amount")
    public float amount;
    @c_2("type")
    public int type;

    @c_2("timestamp")
    public long timestamp;
}
