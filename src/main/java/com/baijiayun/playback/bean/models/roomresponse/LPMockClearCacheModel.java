package com.baijiayun.playback.bean.models.roomresponse;

/** The playback's "clear cache" signal: the view models drop what they hold before a seek rebuilds it. */
public class LPMockClearCacheModel extends LPResRoomModel {
}
