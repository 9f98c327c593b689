package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import serialization.JsonField;

/**
 * Holds both uplink and downlink state in one object. It has no user_id key, unlike
 * LPDownLinkInfoModel and LPUpLinkInfoModel.
 */
public class LPLinkInfoModel extends LPResRoomModel {

    @JsonField("audio_on")
    public boolean isAudioOn;
    @JsonField("video_on")
    public boolean isVideoOn;
    @JsonField("block_count")
    public int blockCount;
    @JsonField("downlink_connect_status")
    public String downLinkConnectStatus;
    @JsonField("downlink_server")
    public LPIpAddress downLinkServer;
    @JsonField("downlink_stream")
    public LPLinkStreamInfoModel downLinkStream;
    @JsonField("downlink_stream_name")
    public String downLinkStreamName;
    @JsonField("link_type")
    public String linkType;
    @JsonField("uplink_connect_status")
    public String upLinkConnectStatus;
    @JsonField("uplink_index")
    public int upLinkIndex;
    @JsonField("uplink_server")
    public LPIpAddress upLinkServer;
    /**
     * Untyped, while downLinkStream in this class has a concrete model.
     */
    @JsonField("uplink_stream")
    public Object upLinkStream;
    @JsonField("uplink_stream_name")
    public String upLinkStreamName;
}
