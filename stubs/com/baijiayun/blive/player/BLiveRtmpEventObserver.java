// Stand-in for the events of the vendor's RTMP/CDN player (blive, not served).
package com.baijiayun.blive.player;

import com.baijiayun.blive.context.BLiveError;

public interface BLiveRtmpEventObserver {
    void onBufferingUpdate(String streamId, int percent, int what);

    void onFirstFrameAvailable(String streamId, int connType);

    void onSeekComplete(String streamId, int position);

    void onCompletion(String streamId, int sessionType);

    void onRemoteVideoAvailable(String streamId, int sessionType);

    void onFrameResolutionChanged(int type, int height, int width, int id, String userId);

    void onOccurError(BLiveError error, String userId);

    void onRtmpLag(String streamId);
}
