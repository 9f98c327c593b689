/*
 * Plain public fields with no logic; unset names are null and the count is 0.
 */
package com.baijiayun.liveuibase.toolbox.responder.model;

/** One finished buzzer race: the winner, the group, and how many students took part. */
public class ResponderRecordModel {
    public String userName;
    public String groupName;
    public int publishCount;
}
