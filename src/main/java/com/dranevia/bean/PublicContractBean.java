/*
 * Gson-mapped holder for the app_reminder text, which the getter returns as an empty string when
 * missing.
 */
package com.dranevia.bean;

import com.google.gson.annotations.SerializedName;

public class PublicContractBean {
    @SerializedName(value = "app_reminder")

    private String appReminder;

    public String getAppReminder() {
        return appReminder==null?"":appReminder;
    }
}
