/*
 * Debug snapshot of one uplink, mirroring the downlink model: audio and video state, block count,
 * connection status, index, server, stream and its name, and user id.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

public class LPUpLinkInfoModel extends LPResRoomModel {
    @SerializedName("audio_on")
    public boolean isAudioOn;
    @SerializedName("video_on")
    public boolean isVideoOn;
    @SerializedName("block_count")
    public int blockCount;
    @SerializedName("link_type")
    public String linkType;
    @SerializedName("uplink_connect_status")
    public String upLinkConnectStatus;
    @SerializedName("uplink_index")
    public int upLinkIndex;
    @SerializedName("uplink_server")
    public LPIpAddress upLinkServer;
    /**
     * Declared as Object, so Gson fills it with generic maps, lists or plain values.
     */
    @SerializedName("uplink_stream")
    public Object upLinkStream;
    @SerializedName("uplink_stream_name")
    public String upLinkStreamName;
    @SerializedName("user_id")
    public String userId;
}
