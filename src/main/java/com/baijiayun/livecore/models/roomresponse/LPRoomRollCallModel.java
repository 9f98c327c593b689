/*
 * duration maps by its field name as an int and reads 0 when absent.
 */
package com.baijiayun.livecore.models.roomresponse;


/** A roll call: students answer within duration seconds. */
public class LPRoomRollCallModel extends LPResRoomModel {
    public int duration;
}
