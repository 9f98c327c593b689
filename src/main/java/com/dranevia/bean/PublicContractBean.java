package com.dranevia.bean;

import en.c_2;

public class PublicContractBean {
    @c_2(value = "app_reminder")

    private String appReminder;

    /**
     * Returns "" instead of null when the field was never set, so callers need no null check.
     */
    public String getAppReminder() {
        return appReminder==null?"":appReminder;
    }
}
