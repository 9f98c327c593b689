/*
 * Debug snapshot of one downlink as Gson reads it: audio and video state, block count, connection
 * status, index, server, stream and its name, and user id, plus the fields of the room response
 * model it extends.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

public class LPDownLinkInfoModel extends LPResRoomModel {
    @SerializedName("audio_on")
    public boolean isAudioOn;
    @SerializedName("video_on")
    public boolean isVideoOn;
    @SerializedName("block_count")
    public int blockCount;
    @SerializedName("downlink_connect_status")
    public String downLinkConnectStatus;
    @SerializedName("downlink_index")
    public int downLinkIndex;
    @SerializedName("link_type")
    public String linkType;
    @SerializedName("downlink_server")
    public LPIpAddress downLinkServer;
    /**
     * Declared as Object, so Gson fills it with generic maps, lists, strings, numbers or booleans
     * instead of a typed model.
     */
    @SerializedName("downlink_stream")
    public Object downLinkStream;
    @SerializedName("downlink_stream_name")
    public String downLinkStreamName;
    @SerializedName("user_id")
    public String userId;
}
