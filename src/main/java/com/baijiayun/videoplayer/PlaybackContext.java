/*
 * Supplies the playback SDK with its room environment through the LPSDKContext interface: the
 * Android context, signal engine, one lazily created server, a global event view model and two
 * fixed local users. Cloud video entries registered with addCloudVideoInfo are kept by file id and
 * turned into VideoItem objects on lookup. onDestroy disposes the view model and drops the
 * context; a later getGlobalVM call builds a new view model.
 */
package com.baijiayun.videoplayer;

import android.content.Context;

import com.baijiayun.playback.bean.models.LPUserModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.context.OnLiveRoomListener;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.mockserver.ChatServer;
import com.baijiayun.playback.mockserver.RoomServer;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.videoplayer.bean.CloudVideoItem;
import com.baijiayun.videoplayer.bean.PlayItem;
import com.baijiayun.videoplayer.bean.SectionItem;
import com.baijiayun.videoplayer.bean.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlaybackContext implements LPSDKContext {

    public Context context;
    public OnLiveRoomListener roomListener;
    public ObservableRoomServer roomServer;
    public SAEngine saEngine;
    public LPUserModel currentUser;
    public LPUserModel teacherUser;
    public RoomEventViewModel globalVM;
    public Map<String, CloudVideoItem> cloudVideoMap;

    public PlaybackContext(Context context, SAEngine saEngine) {
        this.context = context;
        this.saEngine = saEngine;
        globalVM = new RoomEventViewModel(this);
    }

    /**
     * Maps a cloud entry onto a VideoItem with a single definition: type low, labelled 标清, whose
     * play item carries the entry's CDN url list; audio url, size and cover are copied over, and a
     * null entry gives null.
     */
    public final VideoItem convertToVideoItem(CloudVideoItem cloudVideoItem) {
        if (cloudVideoItem == null) {
            return null;
        }
        VideoItem videoItem = new VideoItem();
        videoItem.videoInfo = new SectionItem();
        videoItem.audioUrl = cloudVideoItem.mp3;
        videoItem.audioSize = cloudVideoItem.mp3Size;
        videoItem.initPicture = cloudVideoItem.cover;
        videoItem.vodDefaultDefinition = "low";
        videoItem.definition = new ArrayList<>();
        VideoItem.DefinitionItem definitionItem = new VideoItem.DefinitionItem();
        definitionItem.type = "low";
        definitionItem.name = "标清";
        videoItem.definition.add(definitionItem);
        PlayItem playItem = new PlayItem();
        playItem.cdnList = cloudVideoItem.urls;
        playItem.definition = "标清";
        VideoItem.PlayInfo playInfo = new VideoItem.PlayInfo();
        playInfo.low = playItem;
        videoItem.playInfo = playInfo;
        return videoItem;
    }

    @Override
    public void addCloudVideoInfo(CloudVideoItem cloudVideoItem) {
        if (cloudVideoMap == null) {
            cloudVideoMap = new HashMap<>();
        }
        // Keyed by fid, so a second entry with the same fid replaces the first.
        cloudVideoMap.put(cloudVideoItem.fid, cloudVideoItem);
    }

    @Override
    public ChatServer getChatServer() {
        // getChatServer and getRoomServer share this one lazily made ObservableRoomServer, so both
        // return the same object, bound to the SAEngine given at construction.
        if (roomServer == null) {
            roomServer = new ObservableRoomServer(saEngine);
        }
        return roomServer;
    }

    @Override
    public VideoItem getCloudVideoInfo(String videoUrl) {
        if (cloudVideoMap == null) {
            return null;
        }
        // The argument is used as the map key, so it has to equal the fid under which the entry
        // was added.
        CloudVideoItem cloudVideoItem = cloudVideoMap.get(videoUrl);
        if (cloudVideoItem == null) {
            return null;
        }
        return convertToVideoItem(cloudVideoItem);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public LPUserModel getCurrentUser() {
        // Built once on first call; the user id is the text of Integer.MIN_VALUE, and the teacher
        // below uses MIN_VALUE + 1, so the two ids differ.
        if (currentUser == null) {
            currentUser = new LPUserModel();
            currentUser.endType = PBConstants.LPEndType.Android;
            currentUser.type = PBConstants.LPUserType.Assistant;
            currentUser.userId = String.valueOf(Integer.MIN_VALUE);
            currentUser.status = PBConstants.LPUserState.Invisible;
        }
        return currentUser;
    }

    @Override
    public RoomEventViewModel getGlobalVM() {
        if (globalVM == null) {
            globalVM = new RoomEventViewModel(this);
        }
        return globalVM;
    }

    @Override
    public OnLiveRoomListener getRoomListener() {
        return this.roomListener;
    }

    @Override
    public RoomServer getRoomServer() {
        if (roomServer == null) {
            roomServer = new ObservableRoomServer(saEngine);
        }
        return roomServer;
    }

    @Override
    public SAEngine getSAEngine() {
        return saEngine;
    }

    @Override
    public LPUserModel getTeacherUser() {
        if (teacherUser == null) {
            teacherUser = new LPUserModel();
            teacherUser.endType = PBConstants.LPEndType.Android;
            teacherUser.type = PBConstants.LPUserType.Teacher;
            teacherUser.name = "老师";
            teacherUser.userId = String.valueOf(Integer.MIN_VALUE + 1);
            teacherUser.status = PBConstants.LPUserState.Online;
        }
        return teacherUser;
    }

    @Override
    public void onDestroy() {
        // Calls disposeAll on the view model before nulling it; the server and both users are
        // kept.
        if (globalVM != null) {
            globalVM.disposeAll();
            globalVM = null;
        }
        context = null;
    }

    @Override
    public void setRoomListener(OnLiveRoomListener roomListener) {
        this.roomListener = roomListener;
    }

    @Override
    public String getVersion() {
        return "3.16.0";
    }

    @Override
    public boolean isTeacherOrAssistant() {
        return false;
    }

}
