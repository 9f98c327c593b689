/*
 * Runtime details for debugging: server addresses, link types, network, device, version, volume
 * and CDN values.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

public class LPRuntimeInfoModel extends LPResRoomModel {

    /**
     * Starts as a single space rather than null; Gson builds the object through the implicit
     * no-arg constructor, so this value stays when no matching key is read.
     */
    public String partner=" ";

    /**
     * These fields and the later ones without SerializedName have no explicit key; Gson matches
     * them by field name under its configured naming policy.
     */
    public int downLinkType;
    public int upLinkType;

    @SerializedName("master_server")
    public LPIpAddress masterServer;
    @SerializedName("room_server")
    public LPIpAddress roomServer;
    @SerializedName("chat_server")
    public LPIpAddress chatServer;
    public String publicIp;
    public String localDns;
    public String userAgent;
    public String userIp;
    public String coreSdkVersionInfo;
    public String appVersionInfo;
    public int volume;
    public String partnerId;
    public int videoDefinition;
    public LPLoginModel.LPNetworkCDN cdn;
}
