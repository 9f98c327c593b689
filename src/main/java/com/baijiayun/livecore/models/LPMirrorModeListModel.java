package com.baijiayun.livecore.models;

import en.c_2;

import java.util.List;

/**
 * Two lists of user id strings, one horizontal and one vertical.
 */
public class LPMirrorModeListModel extends LPDataModel {
    @c_2("horizon_user_list")
    public List<String> horizonUserList;

    @c_2("vertical_user_list")
    public List<String> verticalUserList;

}
