/*
 * status has no @SerializedName, so Gson maps it by its field name, and a missing key reads 0.
 */
package com.baijiayun.livecore.models.roomresponse;

/** The server is ready (status 1) to start a new cloud recording after processing the last one. */
public class LPResRoomCloudRecordStartProcessingModel extends LPResRoomModel {
    public int status;
}
