/*
 * Declares the audio/video manager's contract: init takes the user id and the media server info,
 * isUseWebRTC tells which path runs, and the accessors hand out the legacy LivePlayer, the
 * LPPlayer and the LPRecorder until destroy.
 */
package com.baijiayun.livecore.wrapper;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

/**
 * The room's audio/video: made by the room context, started with the media servers once the room
 * server login succeeds, and holding the room's player and recorder.
 */
public interface LPAVManager {
    void init(int userId, LPMediaServerInfoModel serverInfo);

    boolean isUseWebRTC();

    LivePlayer getLivePlayer();

    LPPlayer getPlayer();

    LPRecorder getRecorder();

    void setLPPlayerListener(LPAVListener listener);

    void setOnWebrtcStreamStats(int sec, OnWebrtcStreamStatsListener listener);

    void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType streamType);

    void destroy();
}
