package com.baijiayun.livecore.models;

import en.c_2;

public class LPCheckRecordStatusModel {
    /**
     * recordStatus is an int annotated "status"; reason is free text.
     */
    @c_2("status")
    public int recordStatus;
    public String reason;
}
