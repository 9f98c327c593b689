/*
 * Declares the contract for cloud audio and video streams: broadcast methods send a cloud video's
 * status, playback time and speed by path and return an LPError, while Observables deliver cloud
 * video, extra-stream termination and player-view updates.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;

import io.reactivex.Observable;

/**
 * 媒体逻辑的 viewModel, 负责云端音视频的流逻辑
 */
public interface LPMediaVM {

    String getMediaCoursewareUrl(String using);

    LPError sendBroadcastOfCloudVideoStatus(String path, LPConstants.LPCloudVideoStatus status);

    LPError sendBroadcastOfCloudVideoTime(String path, int time);

    LPError sendBroadcastOfCloudVideoSpeed(String path, float speed);

    void updateSpeakStatus(boolean speakAble);

    void sendMediaPublish(boolean publish);

    Observable<IMediaModel> getObservableOfCloudVideo();

    Observable<String> getObservableOfTerminateExtraStream();

    LPError sendBroadcastOfTerminateExtraStream(LPConstants.MediaSourceType sourceType);

    Observable<LPPlayerViewUpdateModel> getObservableOfPlayerViewUpdate();

    /**
     * Player-view state can be sent here, read once with getPlayerViewUpdate, or followed through
     * getObservableOfPlayerViewUpdate.
     */
    void requestPlayerViewUpdate(LPPlayerViewUpdateModel playerViewUpdate);

    LPPlayerViewUpdateModel getPlayerViewUpdate();
}
