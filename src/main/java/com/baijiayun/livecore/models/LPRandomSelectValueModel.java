package com.baijiayun.livecore.models;

import json.JsonField;

public class LPRandomSelectValueModel extends LPDataModel {

    @JsonField("name_list")
    public String[] nameList;

    //被选中的用户
    @JsonField("select_user")
    public LPUserModel selectUser;


    /**
     * Returns nameList itself, the same array and not a copy.
     */
    public String[] getUrl() {
        return nameList;
    }
}
