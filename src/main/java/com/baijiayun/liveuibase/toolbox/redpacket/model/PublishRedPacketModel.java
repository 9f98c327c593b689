package com.baijiayun.liveuibase.toolbox.redpacket.model;

import en.c_2;

public class PublishRedPacketModel {

    /**
     * Maps the JSON key package_id onto this field.
     */
    @c_2("package_id")
    public int packageId;
    public int status;

}
