/*
 * Debug record holding downlink and uplink state side by side for one link; a list of these forms
 * the link_info of LPRoomDebugDataLinkInfoModel, and it also carries the room response model's
 * fields.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

public class LPLinkInfoModel extends LPResRoomModel {

    @SerializedName("audio_on")
    public boolean isAudioOn;
    @SerializedName("video_on")
    public boolean isVideoOn;
    @SerializedName("block_count")
    public int blockCount;
    @SerializedName("downlink_connect_status")
    public String downLinkConnectStatus;
    @SerializedName("downlink_server")
    public LPIpAddress downLinkServer;
    /**
     * Typed as LPLinkStreamInfoModel, while upLinkStream below is a plain Object that Gson fills
     * with generic maps, lists or values.
     */
    @SerializedName("downlink_stream")
    public LPLinkStreamInfoModel downLinkStream;
    @SerializedName("downlink_stream_name")
    public String downLinkStreamName;
    @SerializedName("link_type")
    public String linkType;
    @SerializedName("uplink_connect_status")
    public String upLinkConnectStatus;
    @SerializedName("uplink_index")
    public int upLinkIndex;
    @SerializedName("uplink_server")
    public LPIpAddress upLinkServer;
    @SerializedName("uplink_stream")
    public Object upLinkStream;
    @SerializedName("uplink_stream_name")
    public String upLinkStreamName;
}
