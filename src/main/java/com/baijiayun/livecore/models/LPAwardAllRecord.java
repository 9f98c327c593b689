package com.baijiayun.livecore.models;

import en.c_2;

import java.util.HashMap;

public class LPAwardAllRecord {
    /**
     * Both maps use String keys; recordAward holds LPAwardUserInfo values, awardAll holds plain
     * Integer counts.
     */
    @c_2("award")
    public HashMap<String, LPAwardUserInfo> recordAward;
    @c_2("award_all")
    public HashMap<String, Integer> awardAll;

}
