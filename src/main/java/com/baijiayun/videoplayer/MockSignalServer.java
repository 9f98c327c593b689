/*
 * Replays recorded classroom signals to a listener as if a live server were sending them. Callers
 * from any thread queue numbered commands (seek, position update, doc shapes, users, messages,
 * announcement, mute, message level), and one worker thread opens the signal file, sends the first
 * doc list and shapes, then takes the commands in order. For each command it slices the signal
 * file or the chat log for the current play window and passes the result to the listener. When
 * offsets are in milliseconds, each position update also starts a timer that sends that window's
 * shapes in ten steps. Chat-log files download in the background, and each one that finishes
 * queues a message request.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.playback.util.RoomOutlineUtil;
import com.baijiayun.videoplayer.log.BJLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;

public class MockSignalServer {
    public SignalThread thread;
    /**
     * Cancelled and replaced on every millisecond-offset position update, and cancelled and
     * cleared on seek, on release and when the worker ends.
     */
    public Timer sliceTimer;
    /**
     * Start, in milliseconds, of the next shape slice the timer sends; each tick adds
     * shapeStepDuration. It starts at -1000 and a seek sets it to 0, so the catch-up send in a
     * position update runs only once a slice has begun.
     */
    public int shapeOffset;
    /**
     * One tenth of the update window in milliseconds. At speed 1 the window is 1 second, so each
     * step is 100 ms, which matches the 100 ms timer period.
     */
    public int shapeStepDuration;
    /**
     * Last level passed to setMessageLevel; a repeat of it queues nothing. It starts at -1, so the
     * first level other than -1 is always queued.
     */
    public int lastPosition;

    public SignalFile dataSource;
    public io.reactivex.disposables.Disposable subscription;
    /**
     * notifyAll is called on this shared monitor after each position update.
     */
    public static final Object lock = new Object();
    /**
     * Last mute state queued, so a repeated setAllMuted call is dropped.
     */
    public boolean allMuted;

    /**
     * One queued request; type picks the worker's case: 1 speed, 2 seek, 3 doc shapes, 4 users, 5
     * position update, 6 messages, 7 announcement, 8 mute, 9 message level. value holds a
     * position, page, level or a 0/1 mute flag, depending on type.
     */
    public static final class SignalCommand {
        public int type;
        public int value;
        public int fromPosition;
        public String docId;
        public float speed;
    }

    public ChatLogReader messageSource;

    /**
     * Unbounded, so offer never blocks; the worker handles commands in the order they were
     * offered.
     */
    public LinkedBlockingDeque<SignalCommand> commands;

    /**
     * Current play position in command units; it is multiplied by 1000 wherever the file's offsets
     * are in milliseconds.
     */
    public int playPosition;

    public SAEngine.OnSignalListener signalListener;

    /**
     * Width of each update window, so toPosition is playPosition + speed, truncated.
     */
    public float speed = 1;

    /**
     * Millisecond end of the current timer window; the timer cancels itself once shapeOffset
     * reaches it.
     */
    public int sliceEnd;

    public PlayerDataLoader shapeLoader;

    public MockSignalServer(SignalFile dataSource, ChatLogReader messages) {
        commands = new LinkedBlockingDeque<>();
        shapeOffset = -1000;
        sliceEnd = -1000;
        lastPosition = -1;
        this.dataSource = dataSource;
        this.messageSource = messages;
        // Commands offered before the file is open wait in the deque, because the thread opens
        // dataSource before its first take(). It starts once setSignalListener has a listener for
        // the doc list it sends on opening.
        this.thread = new SignalThread();
        this.shapeLoader = new PlayerDataLoader();
        if (messages.getFiles() != null) {
            // Offsets are loaded in doOnNext before observeOn, so onFileOpened only sees files
            // whose offsets are loaded. A failed download is held back until the other files are
            // done, then ignored: the failed file triggers no message request.
            subscription = io.reactivex.Observable.fromArray(messages.getFiles())
                    .flatMap(file -> createSignalFile(file), true)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .doOnNext(file -> file.loadOffsets())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(file -> {
                        onFileOpened(file);
                    }, err -> {

                    });
        }

    }

    /**
     * Runs on the main thread after the file's offsets have loaded; the queued message request
     * makes the worker resend messages that now include this file.
     */
    private void onFileOpened(ChatLogFile file) throws Exception {
        file.setEnabled(true);
        requestMessages();
    }

    /**
     * Negative positions become 0. This is the normal playback tick that moves the play window
     * forward.
     */
    public void updatePosition(int value) {
        value = Math.max(0, value);
        SignalCommand cmd = new SignalCommand();
        cmd.type = 5;
        cmd.value = value;
        commands.offer(cmd);
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void requestAnnouncement() {
        SignalCommand cmd = new SignalCommand();
        cmd.type = 7;
        commands.offer(cmd);
    }

    public void requestMessages() {
        SignalCommand cmd = new SignalCommand();
        cmd.type = 6;
        commands.offer(cmd);
    }

    private io.reactivex.ObservableSource<ChatLogFile> createSignalFile(ChatLogFile file) throws Exception {
        return shapeLoader.downloadChatJson(file);
    }

    public io.reactivex.Observable<Boolean> observeReady() {
        return dataSource.observeOpen();
    }

    /**
     * Only the first call starts the worker, since a thread can be started once; later calls just
     * replace the listener that dispatchSignals uses.
     */
    public void setSignalListener(SAEngine.OnSignalListener listener) {
        this.signalListener = listener;
        if (thread.getState() == Thread.State.NEW) thread.start();
    }

    public void requestUsers() {
        SignalCommand cmd = new SignalCommand();
        cmd.type = 4;
        commands.offer(cmd);
    }

    /**
     * The worker treats the seek as a forward step only when fromPosition is above 0 and below
     * nextPosition + 1. For example, from 30 to 50 loads 30..51, while from 50 to 30 clears the
     * cache and reloads from the start up to 31.
     */
    public void seek(int fromPosition, int nextPosition) {
        nextPosition = Math.max(0, nextPosition);
        SignalCommand cmd = new SignalCommand();
        cmd.type = 2;
        cmd.value = nextPosition;
        cmd.fromPosition = fromPosition;
        commands.offer(cmd);
    }

    public void setMessageLevel(int level) {
        if (level == lastPosition)
            return;
        lastPosition = level;
        SignalCommand cmd = new SignalCommand();
        cmd.type = 9;
        cmd.value = level;
        commands.offer(cmd);
    }

    /**
     * 加载区间内的用户、信令和消息
     */
    public final void loadUsersAndMessages(int fromPosition, int nowPosition, boolean safeRemove, boolean isSeek) {
        List<? extends ShapeMessageBase> customSignals = dataSource.getCustomSignalsSlice(fromPosition, nowPosition, isSeek);
        dispatchSignals(customSignals, "user_list");
        List<? extends ShapeMessageBase> signals = dataSource.getAllSignalsSlice(fromPosition, nowPosition, isSeek);
        dispatchSignals(signals);
        if (!safeRemove) {
            if (isSeek) {
                dispatchSignals(messageSource.getRecentMessages(fromPosition, nowPosition), "message_list");
            } else {
                dispatchSignals(messageSource.getMessages(fromPosition, nowPosition), "message_list");
            }
        }
    }

    public void requestDocShapes(String docId, int page) {
        SignalCommand cmd = new SignalCommand();
        cmd.type = 3;
        cmd.docId = docId;
        cmd.value = page;
        commands.offer(cmd);
    }

    public String getCurrentDocId() {
        return dataSource.getDocName();
    }

    public void setAllMuted(boolean muted) {
        if (muted == allMuted)
            return;
        allMuted = muted;
        SignalCommand cmd = new SignalCommand();
        cmd.type = 8;
        cmd.value = muted ? 1 : 0;
        commands.offer(cmd);
    }

    /**
     * Interrupting the worker makes its blocking take() throw InterruptedException, which ends the
     * loop; its finally block then closes the signal file and clears messages.
     */
    public void release() {
        if (sliceTimer != null) {
            sliceTimer.cancel();
        }
        this.thread.interrupt();
        LPRxUtils.dispose(subscription);
        shapeLoader.cancelRequests();
        BJLog.e("MockServer", "release");
    }

    public class SignalThread extends Thread {
        @Override
        public void run() {
            try {
                // If open fails, control goes straight to the outer catch and no command is ever
                // handled.
                dataSource.open();
                SignalLog.log("SignalFile has been open");
                dispatchSignals(dataSource.getDocSignals(), "doc_list");
                // Window -1..0 with safeRemove true sends the doc and its shapes at the start but
                // no messages.
                loadDocShapes(-1, 0, true, true);

                playPosition = 0;
                int toPosition = playPosition;
                for (; ; ) {
                    // Thread.interrupted also clears the flag; an interrupt that lands during
                    // take() is caught below instead.
                    if (Thread.interrupted()) {
                        break;
                    }
                    try {
                        SignalCommand command = commands.take();
                        if (command == null)
                            continue;
                        switch (command.type) {
                            case 2:
                                SignalLog.log("SAEngine2 seek from=" + command.fromPosition + ", to=" + command.value);
                                // Resetting to 0 keeps the next position update from sending a
                                // catch-up slice from the old window.
                                shapeOffset = 0;
                                playPosition = command.value;
                                int fromPosition = command.fromPosition;
                                toPosition = playPosition + 1;
                                if (sliceTimer != null) {
                                    sliceTimer.cancel();
                                    sliceTimer = null;
                                }
                                if (toPosition > fromPosition && fromPosition > 0) {
                                    loadDocShapes(fromPosition, toPosition, false, true);
                                } else {
                                    // A backward jump or a jump from 0 first sends a clear-cache
                                    // marker at toPosition, then reloads the doc and shapes from
                                    // the start.
                                    ShapeMessageBase shapeMessageBase = new ShapeMessageBase(PBJsonUtils.toJsonObject("{\"message_type\":\"mock_clear_cache\"}"), toPosition, "mock_clear_cache");
                                    List<ShapeMessageBase> docs = new ArrayList<>();
                                    docs.add(shapeMessageBase);
                                    dispatchSignals(docs);
                                    loadDocShapes(-1, toPosition, false, true);
                                }
                                break;
                            case 5:
                                toPosition = (int) (playPosition + speed * 1.0F);
                                // The window runs from the new position to that position plus
                                // speed, truncated; for example, value 10 at speed 1.5 gives 11.
                                playPosition = command.value;
                                toPosition = (int) (playPosition + speed * 1.0F);

                                SignalLog.log("update position " + command.value + " ~ " + toPosition);

                                if (dataSource.hasOffsetTimestampMs()) { // 毫秒级偏移：定时分片推送 shapes
                                    if (sliceTimer != null) {
                                        sliceTimer.cancel();
                                        sliceTimer = null;
                                    }

                                    // If the last timer had not reached the new position, this
                                    // sends the shapes it missed. For example, if it stopped at
                                    // 10600 in the 10000..11000 slice and the update is for 11, it
                                    // sends 10600..11000.
                                    if (shapeOffset > 0 && shapeOffset < playPosition * 1000) {
                                        SignalLog.log("shapeOffset " + shapeOffset + ", shapeStepDuration=" + shapeStepDuration + ",page");
                                        SignalLog.log("手动补一次 " + shapeOffset + " ~ " + playPosition * 1000);
                                        sendShapes(null, shapeOffset, playPosition * 1000);
                                    }

                                    loadUsersAndMessages(playPosition, toPosition, false, false);

                                    shapeStepDuration = (toPosition - playPosition) * 1000 / 10;
                                    shapeOffset = playPosition * 1000;
                                    sliceEnd = toPosition * 1000;
                                    // Fires at once, then every 100 ms. Each tick sends the doc at
                                    // shapeOffset and one step of shapes. isInterrupted here is
                                    // the worker thread's, so release also stops the ticks, as
                                    // does closing the file.
                                    sliceTimer = new Timer();
                                    sliceTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (shapeOffset < sliceEnd && !isInterrupted() && dataSource.isOpen()) {
                                                SignalLog.log("slice shape start=" + shapeOffset + " ~ " + (shapeOffset + shapeStepDuration));
                                                DocSignal docSignal = (DocSignal) dataSource.getDocSignal(shapeOffset);

                                                List<DocSignal> docSignals = new ArrayList<>(1);
                                                docSignals.add(docSignal);
                                                if (!docSignals.isEmpty()) {
                                                    dispatchSignals(docSignals, "doc_list");
                                                }

                                                sendShapes(docSignal, shapeOffset, shapeOffset + shapeStepDuration);
                                                shapeOffset += shapeStepDuration;
                                            } else {
                                                cancel();
                                            }
                                        }
                                    }, 0, 100);

                                } else { // 秒级偏移
                                    // With offsets in seconds, the whole window's doc and shapes
                                    // go out in one call.
                                    loadDocShapes(playPosition, toPosition, false, false);
                                }
                                break;
                            case 3:
                                // Uses the end of the last seek or update window; begin is -1, or
                                // -1000 with millisecond offsets, which lies below any position.
                                SignalLog.log("SAEngine2 get doc shapes docId:" + command.docId + ", page:" + command.value + ", endOffset:" + toPosition);
                                int begin = -1;
                                int end = toPosition;
                                if (dataSource.hasOffsetTimestampMs()) {
                                    begin = begin * 1000;
                                    end = toPosition * 1000;
                                }
                                List<? extends ShapeMessageBase> signals = dataSource.getChatSignalsSlice(command.docId, command.value, begin, end);
                                dispatchSignals(signals, "shape_list");
                                break;
                            case 1:
                                SignalLog.log("speedUp " + command.speed);
                                speed = command.speed;
                                break;
                            case 4:
                                // Users up to the end of the last window, not the current play
                                // position.
                                SignalLog.log("get all users " + toPosition);
                                List<? extends ShapeMessageBase> customSignals = dataSource.getCustomSignals(toPosition);
                                dispatchSignals(customSignals, "user_list");
                                break;
                            case 6:
                                SignalLog.log("get all messages " + toPosition);
                                List<? extends ShapeMessageBase> messages = messageSource.fetchMessages(-1, toPosition, 200, true);
                                dispatchSignals(messages, "message_list");
                                break;
                            case 7:
                                SignalLog.log("get announcement " + toPosition);
                                dispatchSignals(dataSource.getPageSignals());
                                break;
                            case 9:
                            // Both cases send a clear-message marker and then rebuild the list.
                            // They change either preload or the message level, reset the read
                            // index and resend recent messages up to playPosition.
                            case 8:
                                sendClearMessageOnly(toPosition);
                                if (command.type == 8) {
                                    messageSource.setPreload(command.value == 1);
                                } else {
                                    messageSource.seek(command.value);
                                }
                                messageSource.resetIndex();
                                dispatchSignals(messageSource.getRecentMessages(-1, playPosition), "message_list");
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (e instanceof InterruptedException) {
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                SignalLog.log("SignalFile open Failed.");
                LogReporter.getInstance().logError("SignalFile open Failed.");
            } catch (IllegalStateException e) {
                e.printStackTrace();
                SignalLog.log("SignalFile json error.");
                LogReporter.getInstance().logError("SignalFile json error.");
            } finally {
                if (sliceTimer != null) {
                    sliceTimer.cancel();
                    sliceTimer = null;
                }
                dataSource.close();
                messageSource.clearMessages();
            }
            SignalLog.log("MockServer has been destroy.");
        }
    }

    /**
     * With no doc given, it uses the doc at begin, and with no doc there it sends nothing. Doc id
     * "0" is keyed by page id instead of page number.
     */
    public final void sendShapes(DocSignal docSignal, int begin, int end) {
        if (docSignal == null) {
            docSignal = (DocSignal) dataSource.getDocSignal(begin);
        }
        if (docSignal == null) {
            return;
        }
        int page = docSignal.getPage();
        if ("0".equals(docSignal.getDocId())) {
            page = docSignal.getPageId();
        }
        List<? extends ShapeMessageBase> signals = dataSource.getChatSignalsRange(docSignal.getDocId(), page, begin, end);
        dispatchSignals(signals, "shape_list");
    }

    /**
     * 按区间加载 doc shapes
     *
     * @param safeRemove 是否为初次进入场景
     */
    public final void loadDocShapes(int fromPosition, int nowPosition, boolean safeRemove, boolean isSeek) {
        // nowPosition2 marks the start of the window's last unit and endPosition its end. For
        // example, from 5 to 6 with millisecond offsets gives 5000, 5000 and 6000.
        int fromPosition2 = fromPosition, nowPosition2 = nowPosition - 1, endPosition = nowPosition;
        if (dataSource.hasOffsetTimestampMs()) {
            fromPosition2 = fromPosition2 * 1000;
            nowPosition2 = nowPosition2 * 1000;
            endPosition = endPosition * 1000;
        }
        DocSignal signal;
        // On a seek the doc is the one showing just before the window end; otherwise it is the one
        // at the window start. With no doc, nothing is sent, not even users or messages.
        if (isSeek) {
            signal = (DocSignal) dataSource.getDocSignal(nowPosition2); // docInfo
        } else {
            signal = (DocSignal) dataSource.getDocSignal(fromPosition2);
        }
        if (signal == null) return;
        List<DocSignal> signals = new ArrayList<>(1);
        signals.add(signal);
        dispatchSignals(signals, "doc_list");

        int page = signal.getPage();
        if ("0".equals(signal.getDocId())) {
            page = signal.getPageId();
        }
        List<? extends ShapeMessageBase> signals2;
        if (isSeek) {
            signals2 = dataSource.getChatSignalsSlice(signal.getDocId(), page, fromPosition2, endPosition);
        } else {
            signals2 = dataSource.getChatSignalsRange(signal.getDocId(), page, fromPosition2, endPosition);
        }
        dispatchSignals(signals2, "shape_list");
        // Passes the unscaled positions, since only doc and shape lookups are scaled.
        loadUsersAndMessages(fromPosition, nowPosition, safeRemove, isSeek);
    }

    public final void sendClearMessageOnly(int toPosition) {
        SignalLog.log("mock_clear_message_only" + toPosition);
        // The marker is stamped with playPosition; toPosition only appears in the log.
        ShapeMessageBase shapeMessageBase = new ShapeMessageBase(PBJsonUtils.toJsonObject("{\"message_type\":\"mock_clear_message_only\"}"), playPosition, "mock_clear_message_only");
        List<ShapeMessageBase> docs = new ArrayList<>(1);
        docs.add(shapeMessageBase);
        dispatchSignals(docs);
    }

    /**
     * Builds outline entries for each doc in pageStatusData: a type-0 header, then one entry per
     * step-0 doc signal with a positive offset that starts a new segment. The segment test
     * compares each signal with the one before it in the whole list, whatever its doc.
     */
    public List<RoomOutlineBean> buildRoomOutline(List<RoomOutlineListBean.RoomOutlineData> pageStatusData, List<DocListViewModel.DocInfo> outlineList) {
        List<RoomOutlineBean> roomOutline = new ArrayList<>();
        List<DocSignal> docSignals = (List<DocSignal>) dataSource.getChatSignals();
        RoomOutlineUtil.sortRoomOutlineList(pageStatusData, docSignals);
        String lastDocId;
        DocSignal lastDocSignal;
        for (RoomOutlineListBean.RoomOutlineData data : pageStatusData) {
            lastDocId = data.getDocId();
            String docName = dataSource.getDocNameByKey(lastDocId);
            roomOutline.add(new RoomOutlineBean(lastDocId, docName, 0));
            lastDocSignal = null;
            for (DocSignal docSignal : docSignals) {
                if (TextUtils.equals(docSignal.getDocId(), lastDocId) && docSignal.getOffset() > 0 && docSignal.getStep() == 0 && isNewDocSegment(docSignal, lastDocSignal)) {
                    roomOutline.add(RoomOutlineUtil.createRoomOutline(lastDocId, docName,
                            (TextUtils.equals(lastDocId, "0") ? RoomOutlineUtil.findFromList(pageStatusData, lastDocId, docSignal.getPageId()) :
                                    RoomOutlineUtil.findFromList(pageStatusData, lastDocId, docSignal.getPage())), docSignal, outlineList));
                }
                lastDocSignal = docSignal;
            }
        }
        // Drops every type-0 entry that is last or followed by another type-0 entry. For example,
        // types [0,0,x,0] become [0,x].
        int i = 0;
        while (i < roomOutline.size()) {
            if (roomOutline.get(i).getType() == 0 && (i + 1 == roomOutline.size() || roomOutline.get(i + 1).getType() == 0)) {
                roomOutline.remove(i);
            } else {
                i++;
            }
        }
        return roomOutline;
    }

    /**
     * A new segment means more than 1000 ms after the previous signal and a different doc or page;
     * 5000 after 3500 qualifies. A null on either side returns false, so the first signal never
     * counts.
     */
    public final boolean isNewDocSegment(DocSignal current, DocSignal last) {
        if (current == null || last == null) {
            return false;
        }
        return current.offsetTimestampMs - last.offsetTimestampMs > 1000 && (!TextUtils.equals(current.getDocId(), last.getDocId()) || current.getPage() != last.getPage());
    }

    public List<String> getDocIds() {
        return dataSource.getMessageTypes();
    }

    /**
     * Does nothing without a listener. Listener exceptions are printed and swallowed, so they
     * cannot end the worker loop or the timer task.
     */
    public final void dispatchSignals(List<? extends ShapeMessageBase> signals) {
        try {
            if (signalListener != null) signalListener.onSignalRecv(null, signals);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dispatchSignals(List<? extends ShapeMessageBase> signals, String type) {
        try {
            if (signalListener != null) signalListener.onSignalRecv(null, signals, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
