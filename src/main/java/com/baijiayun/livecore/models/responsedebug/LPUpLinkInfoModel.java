package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import serialization.JsonField;

/**
 * Send-side counterpart of LPDownLinkInfoModel for one user. The stream is kept as an untyped
 * Object here as well.
 */
public class LPUpLinkInfoModel extends LPResRoomModel {
    @JsonField("audio_on")
    public boolean isAudioOn;
    @JsonField("video_on")
    public boolean isVideoOn;
    @JsonField("block_count")
    public int blockCount;
    @JsonField("link_type")
    public String linkType;
    @JsonField("uplink_connect_status")
    public String upLinkConnectStatus;
    @JsonField("uplink_index")
    public int upLinkIndex;
    @JsonField("uplink_server")
    public LPIpAddress upLinkServer;
    @JsonField("uplink_stream")
    public Object upLinkStream;
    @JsonField("uplink_stream_name")
    public String upLinkStreamName;
    @JsonField("user_id")
    public String userId;
}
