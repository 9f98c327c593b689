package com.baijiayun.livecore.models;

import en.c_2;

/**
 * Holds page, step and scrollTop like LPDocExtraModel, without position, visibility or fullscreen.
 */
public class LPDocUpdateExtraModel extends LPDataModel {
    @c_2("page")
    public int page;
    @c_2("step")
    public int step;
    @c_2("scroll_top")
    public String scrollTop;
}
