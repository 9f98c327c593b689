package com.baijiayun.playback.bean.mixplayback;

import en.c_2;

import java.util.List;

public class PBMixedInfoModel {
    @c_2("id")
    public String id;
    @c_2("title")
    public String title;
    /**
     * Each sub entry carries its own play url, session id, room id and token.
     */
    @c_2("sub_info")
    public List<PBSubInfoModel> subInfo;
}
