/*
 * Carries a dual-teacher interaction: the device id and name, exposed through getters, and the
 * effect value as an LPConstants enum.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import com.google.gson.annotations.SerializedName;

public class LPDualTeacherInteractionModel extends LPDataModel {
    @SerializedName("device_id")
    public String deviceId;
    public String name;

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public LPConstants.LPDualTeacherInteractionEffect value;
}
