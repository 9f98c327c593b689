/*
 * Plain holder for one study report. It has the partner, report number, room, the user's avatar,
 * name and number, the report URL, a date and a status message. Every field is a string except
 * report_status, an int, and the date is kept as raw text. Each field reads a snake_case JSON key.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPStudyReportModel {
    @SerializedName("partner_id")
    public String partnerId;
    @SerializedName("report_no")
    public String reportNo;
    @SerializedName("report_status")
    public int reportStatus;
    @SerializedName("room_id")
    public String roomId;
    @SerializedName("user_avatar")
    public String userAvatar;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("report_url")
    public String reportUrl;
    @SerializedName("date")
    public String date;
    @SerializedName("report_status_msg")
    public String reportStatusMsg;
}
