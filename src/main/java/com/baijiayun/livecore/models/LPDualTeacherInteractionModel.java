package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import en.c_2;

public class LPDualTeacherInteractionModel extends LPDataModel {
    @c_2("device_id")
    public String deviceId;
    public String name;

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    /**
     * value has no annotation and no getter, unlike deviceId and name.
     */
    public LPConstants.LPDualTeacherInteractionEffect value;
}
