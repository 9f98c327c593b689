package com.baijiayun.livecore.models;

import json.JsonField;

public class LPStudyReEnterInfo extends LPDataModel {
    /**
     * code is a string kept alongside the two entry addresses.
     */
    public String code;
    @JsonField("enter_url")
    public String enterUrl;

    @JsonField("direct_enter_url")
    public String directEnterUrl; //不需要等待进直播间地址


}
