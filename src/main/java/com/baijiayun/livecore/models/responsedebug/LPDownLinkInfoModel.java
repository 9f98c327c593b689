package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import serialization.JsonField;

/**
 * Receive-side link state for one user, identified by userId.
 */
public class LPDownLinkInfoModel extends LPResRoomModel {
    @JsonField("audio_on")
    public boolean isAudioOn;
    @JsonField("video_on")
    public boolean isVideoOn;
    @JsonField("block_count")
    public int blockCount;
    @JsonField("downlink_connect_status")
    public String downLinkConnectStatus;
    @JsonField("downlink_index")
    public int downLinkIndex;
    @JsonField("link_type")
    public String linkType;
    @JsonField("downlink_server")
    public LPIpAddress downLinkServer;
    /**
     * Kept as Object, while LPLinkInfoModel maps the same key to LPLinkStreamInfoModel. Readers
     * must check the runtime type before casting.
     */
    @JsonField("downlink_stream")
    public Object downLinkStream;
    @JsonField("downlink_stream_name")
    public String downLinkStreamName;
    @JsonField("user_id")
    public String userId;
}
