/*
 * Gson target for the publish response; status 0 means the packet was created.
 */
package com.baijiayun.liveuibase.toolbox.redpacket.model;

import com.google.gson.annotations.SerializedName;

public class PublishRedPacketModel {

    @SerializedName("package_id")
    public int packageId;
    public int status;

}
