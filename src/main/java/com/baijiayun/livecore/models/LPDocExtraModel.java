package com.baijiayun.livecore.models;

import en.c_2;

public class LPDocExtraModel extends LPDataModel {
    @c_2("page")
    public int page;
    @c_2("step")
    public int step;
    @c_2("x")
    public float x;
    @c_2("y")
    public float y;
    /**
     * visible is an int; the LPDocumentModel constructor sets it to 1.
     */
    @c_2("visible")
    public int visible;
    @c_2("fullscreen")
    public boolean fullscreen;
    @c_2("scroll_top")
    public String scrollTop;
}
