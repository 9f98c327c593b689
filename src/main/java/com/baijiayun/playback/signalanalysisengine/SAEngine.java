/*
 * Wraps a MockSignalServer for signal playback. prepare builds the server from a signal file and
 * chat logs and attaches forwardingListener, which passes every message list on to whatever
 * signalListener is set at that moment. Every other method hands its work to the server. While no
 * server exists, before prepare or after release, they return early or return null or an empty
 * list. The enabled flag is only read in prepare, so it must be set before that call to reach the
 * data source.
 */
package com.baijiayun.playback.signalanalysisengine;

import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.videoplayer.ChatLogFile;
import com.baijiayun.videoplayer.ChatLogReader;
import com.baijiayun.videoplayer.DocListViewModel;
import com.baijiayun.videoplayer.MockSignalServer;
import com.baijiayun.videoplayer.ShapeMessageBase;
import com.baijiayun.videoplayer.SignalFile;
import com.baijiayun.videoplayer.SignalLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class SAEngine {
    public interface OnSignalListener {
        void onSignalRecv(SAEngine sender, List<? extends ShapeMessageBase> messages);

        void onSignalRecv(SAEngine sender, List<? extends ShapeMessageBase> messages, String docId);
    }

    public MockSignalServer player;
    public boolean enabled;
    public OnSignalListener signalListener;
    // Forwards signals from the server to the listener set on this engine
    public OnSignalListener forwardingListener = new OnSignalListener() {
        @Override
        public void onSignalRecv(SAEngine sender, List<? extends ShapeMessageBase> messages) {
            // The incoming sender is ignored and replaced by this engine; signalListener is read
            // on each call, so a listener set or changed after prepare still takes effect.
            if (signalListener != null) signalListener.onSignalRecv(SAEngine.this, messages);
        }

        @Override
        public void onSignalRecv(SAEngine sender, List<? extends ShapeMessageBase> messages, String docId) {
            if (signalListener != null)
                signalListener.onSignalRecv(SAEngine.this, messages, docId);
        }
    };

    public SAEngine() {

    }

    public void updatePosition(int position) {
        if (player == null) return;
        SignalLog.log("updatePosition pos=" + position);
        player.updatePosition(position);
    }

    public String getPlaybackId() {
        if (player == null) return null;
        return player.getCurrentDocId();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Observable<Boolean> getReadyObservable() {
        // Callers must handle null here before prepare and after release.
        if (player == null) return null;
        return player.observeReady();
    }

    public void pause() {
        if (player == null) return;
        player.requestUsers();
    }

    public void resume() {
        if (player == null) return;
        player.requestAnnouncement();
    }

    public void prepare(File path, File input, ChatLogFile[] chatLogs) {
        // enabled is passed by value, so later setEnabled calls do not change this data source.
        SignalFile dataSource = new SignalFile(path, input, enabled);
        ChatLogReader reader = new ChatLogReader(chatLogs);
        player = new MockSignalServer(dataSource, reader);
        player.setSignalListener(forwardingListener);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<String> getSignalNames() {
        // A fresh empty list, not null, so callers can iterate without a check.
        if (player == null) return new ArrayList<>();
        return player.getDocIds();
    }

    public void release() {
        if (player != null) player.release();
        // Clearing the field turns every later call that goes through the server into a no-op
        // until prepare runs again.
        player = null;
    }

    public void setPaused(boolean paused) {
        if (player == null) return;
        player.setAllMuted(paused);
    }

    public void setSliceRange(int start, int end) {
        if (player == null) return;
        player.seek(start, end);
    }

    public void addSignal(String docId, int messageLevel) {
        if (player == null) return;
        player.requestDocShapes(docId, messageLevel);
    }

    public void selectSlice(int slice) {
        if (player == null) return;
        player.setMessageLevel(slice);
    }

    public void setSignalListener(OnSignalListener listener) {
        this.signalListener = listener;
    }

    public List<RoomOutlineBean> buildRoomOutline(List<RoomOutlineListBean.RoomOutlineData> outlineData, List<DocListViewModel.DocInfo> docs) {
        // Null here too when there is no server, unlike getSignalNames.
        return player == null ? null : player.buildRoomOutline(outlineData, docs);
    }
}
