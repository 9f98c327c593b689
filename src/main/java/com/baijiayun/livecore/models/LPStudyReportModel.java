package com.baijiayun.livecore.models;

import json.JsonField;

/**
 * Unlike most models here, this does not extend LPDataModel.
 */
public class LPStudyReportModel {
    @JsonField("partner_id")
    public String partnerId;
    @JsonField("report_no")
    public String reportNo;
    /**
     * report_status is numeric, and report_status_msg carries its text. date stays a raw string.
     */
    @JsonField("report_status")
    public int reportStatus;
    @JsonField("room_id")
    public String roomId;
    @JsonField("user_avatar")
    public String userAvatar;
    @JsonField("user_name")
    public String userName;
    @JsonField("user_number")
    public String userNumber;
    @JsonField("report_url")
    public String reportUrl;
    @JsonField("date")
    public String date;
    @JsonField("report_status_msg")
    public String reportStatusMsg;
}
