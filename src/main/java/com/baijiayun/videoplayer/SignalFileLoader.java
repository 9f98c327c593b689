/*
 * Chooses which signalling files the SAEngine analyses for playback. loadRoomData stores the room
 * data and returns an Observable. On each subscription it runs configureSignalFiles and emits the
 * same PBRoomData through onNext.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.signalanalysisengine.SAEngine;

import java.io.File;

public class SignalFileLoader {
    public SAEngine saEngine;
    public PBRoomData roomData;

    public SignalFileLoader(SAEngine saEngine) {
        this.saEngine = saEngine;
    }

    public io.reactivex.Observable<PBRoomData> loadRoomData(PBRoomData roomData) {
        this.roomData = roomData;
        return io.reactivex.Observable.create(this::emitRoomData);
    }

    private void emitRoomData(io.reactivex.ObservableEmitter<? super PBRoomData> emitter) throws Exception {
        configureSignalFiles();
        emitter.onNext(roomData);
    }

    public final void configureSignalFiles() {
        boolean locked;
        PBRoomData.FileUrl commandFile = roomData.signal.all;
        boolean isOldVersion;
        // Data counts as old when the download model's version is positive or -1 and its videoId
        // is at most 67240300; without a download model it is never old.
        if (roomData.videoDownloadModel != null) {
            isOldVersion = roomData.videoDownloadModel.version > 0
                    || roomData.videoDownloadModel.version == -1;
            isOldVersion = isOldVersion
                    && roomData.videoDownloadModel.videoId <= 67240300;
        } else {
            isOldVersion = false;
        }
        //兼容老数据
        if (!isOldVersion) {
            if (roomData.signal.command != null) {
                if (roomData.signal.command.localFile != null) {
                    commandFile = roomData.signal.command;
                }
            }
        }
        String partnerTabs = roomData.partnerConfig == null ? "" : roomData.partnerConfig.playbackFeatureTabs;
        // Empty feature tabs enable everything; otherwise the engine is enabled only when the tabs
        // mention "user", and chat files are passed only when they mention "chat".
        locked = TextUtils.isEmpty(partnerTabs) || partnerTabs.contains("user");
        saEngine.setEnabled(locked);

        //默认加载user
        PBRoomData.FileUrl userFile = null;
        // The user file also needs the SDK-wide enablePlaybackUserSignal flag to be on.
        if (roomData.signal.user != null && BJYPlayerSDK.enablePlaybackUserSignal && saEngine.isEnabled()) {
            userFile = roomData.signal.user;
        }
        File localFile = userFile == null ? null : userFile.localFile;
        if (TextUtils.isEmpty(partnerTabs) || partnerTabs.contains("chat")) {
            ChatLogFile[] chatFiles;
            // Without chat parts, or for old data, chat is read from the all file as one entry
            // with startOffset -1. Otherwise each chat part gets Integer.MIN_VALUE for both
            // leading constructor arguments, and its url as label.
            if (roomData.signal.chat == null || isOldVersion) {
                chatFiles = new ChatLogFile[1];
                chatFiles[0] = new ChatLogFile();
                chatFiles[0].file = roomData.signal.all.localFile;
                chatFiles[0].startOffset = -1;
            } else {
                chatFiles = new ChatLogFile[roomData.signal.chat.length];
                for (int i = 0; i < roomData.signal.chat.length; i++) {
                    ChatLogFile chatLogFile = new ChatLogFile(Integer.MIN_VALUE, Integer.MIN_VALUE, roomData.signal.chat[i].localFile);
                    chatLogFile.label = roomData.signal.chat[i].url;
                    chatFiles[i] = chatLogFile;
                }
            }
            saEngine.prepare(commandFile.localFile, localFile, chatFiles);
        } else
            saEngine.prepare(commandFile.localFile, localFile, null);
    }
}
