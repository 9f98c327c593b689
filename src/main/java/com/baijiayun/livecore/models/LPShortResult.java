package com.baijiayun.livecore.models;

import json.JsonField;

public class LPShortResult<T> extends LPDataModel {

    @JsonField("code")
    public int errNo;
    @JsonField("msg")
    public String message;

    @JsonField("data")
    public T data;

}
