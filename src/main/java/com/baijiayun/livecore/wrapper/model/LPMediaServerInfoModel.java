/*
 * A plain data holder with public fields and no logic; its builder fills them before use and
 * readers take them directly.
 */
package com.baijiayun.livecore.wrapper.model;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel.LPNetworkCDN;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The media servers a room's AV manager starts with, filled from the master server's answer and
 * the room login.
 */
public class LPMediaServerInfoModel {
    public long roomId;
    /** 0: the LivePlayer path; any other value: WebRTC. */
    public int rtcType;
    public Map<String, Object> webRTCInfo;
    public String webRTCSignalUrl;
    /**
     * A TreeMap, so the CDN entries iterate in ascending order of their integer keys.
     */
    public TreeMap<Integer, LPNetworkCDN> cdnDomains;
    public LPConstants.LPLinkType upLinkType;
    public LPConstants.LPLinkType downLinkType;
    public ArrayList<LPIpAddress> downLinkServerList;
}
