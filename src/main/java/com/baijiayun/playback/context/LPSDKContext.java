/*
 * The one object a playback's view models share. They reach the servers, the signal engine, the
 * users, the global view model and the room listener through its getters. They register cloud
 * videos with addCloudVideoInfo and look them up by video URL with getCloudVideoInfo. onDestroy is
 * the teardown call.
 */
package com.baijiayun.playback.context;

import android.content.Context;

import com.baijiayun.playback.bean.models.LPUserModel;
import com.baijiayun.playback.mockserver.ChatServer;
import com.baijiayun.playback.mockserver.RoomServer;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.videoplayer.RoomEventViewModel;
import com.baijiayun.videoplayer.bean.CloudVideoItem;
import com.baijiayun.videoplayer.bean.VideoItem;

/**
 * What a playback room hands to its view models: the signal engine, the room and chat servers fed
 * by it, the room-wide event view model, the placeholder users and the cloud videos met so far.
 */
public interface LPSDKContext {

    void addCloudVideoInfo(CloudVideoItem cloudVideoItem);

    ChatServer getChatServer();

    VideoItem getCloudVideoInfo(String videoUrl);

    Context getContext();

    LPUserModel getCurrentUser();

    RoomEventViewModel getGlobalVM();

    OnLiveRoomListener getRoomListener();

    RoomServer getRoomServer();

    SAEngine getSAEngine();

    LPUserModel getTeacherUser();

    void onDestroy();

    void setRoomListener(OnLiveRoomListener roomListener);

    String getVersion();

    boolean isTeacherOrAssistant();
}
