package com.baijiayun.livecore.models.roomresponse;

/** The room server tells the room's clients to enter the room again (room reload, WebRTC type change). */
public class LPResRoomReloadModel extends LPResRoomModel {
}
