/*
 * Loads one or two recorded signal files, each a JSON array of messages, and hands each message to
 * a chain of selectors that keep the signals for later queries. open reads the primary file and
 * then the optional secondary file, calls onSelectionEnd on each selector, feeds zoom and shape
 * data into docSelector, and only then publishes true on openState. The query methods call
 * checkOpen first, which logs when the file is not open but still lets the query run. close
 * publishes false and clears each selector in the chain.
 */
package com.baijiayun.videoplayer;

import android.util.Log;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.signalanalysisengine.signal.SignalSelector;
import com.baijiayun.playback.util.PBJsonUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 信令文件
 */
public class SignalFile {
    public File file;

    public UserSignalBuffer userSignalSelector = new UserSignalBuffer();
    public DocSignalSelector docSelector = new DocSignalSelector();
    public ShapeBatcher chatSelector = new ShapeBatcher();
    public NoticeChangeSelector pageSelector = new NoticeChangeSelector();
    public PresenterChangeSelector shareSelector = new PresenterChangeSelector();
    public MediaPublishSelector mediaSelector = new MediaPublishSelector();
    public ScrollSignalSelector scrollSelector = new ScrollSignalSelector();
    public EventSelector whiteboardSelector = new EventSelector();
    public CustomCastSelector cloudVideoSelector = new CustomCastSelector();
    public ClearCacheSignalSelector clearCacheSelector = new ClearCacheSignalSelector();
    public ZoomSignalSelector zoomSelector = new ZoomSignalSelector();
    public DocUpdateSelector docUpdateSelector = new DocUpdateSelector();

    /**
     * Order decides routing: docSelector sees every message first, and the first selector that
     * returns true stops the chain. selectorArray is the set sliced by getAllSignalsSlice and
     * leaves out docSelector and chatSelector.
     */
    public List<SignalSelector> selectors = new ArrayList<>(Arrays.asList(docSelector, chatSelector, pageSelector,
            shareSelector, mediaSelector, scrollSelector, whiteboardSelector, cloudVideoSelector, clearCacheSelector, zoomSelector, docUpdateSelector));
    public SignalSelector[] selectorArray = {pageSelector, shareSelector, mediaSelector,
            scrollSelector, whiteboardSelector, cloudVideoSelector, clearCacheSelector, zoomSelector, docUpdateSelector};

    /**
     * Starts as false; isOpen and checkOpen read its current value.
     */
    public io.reactivex.subjects.BehaviorSubject<Boolean> openState;
    public boolean hasOffsetTimestampMs = false;
    public File secondaryFile;
    public boolean userSignalEnabled;

    public SignalFile(File file, File secondary, boolean userSignalEnabled) {
        this.file = file;
        this.secondaryFile = secondary;
        this.userSignalEnabled = userSignalEnabled;
        openState = io.reactivex.subjects.BehaviorSubject.createDefault(false);
    }

    public final void readMessage(com.google.gson.stream.JsonReader jsonReader) throws IOException {
        // Reads one whole array element as a tree, so skipped elements (non-objects, objects
        // without message_type) are still consumed and the reader moves on to the next element.
        com.google.gson.JsonElement jsonElement = com.google.gson.internal.bind.TypeAdapters.JSON_ELEMENT.read(jsonReader);
        if (!(jsonElement instanceof com.google.gson.JsonObject)) {
            return;
        }

        com.google.gson.JsonObject json = (com.google.gson.JsonObject) jsonElement;
        if (!json.has("message_type")) {
            return;
        }

        String type = json.get("message_type").getAsString();
        int time;
        // Only "wb" messages get time -1 and need no offset_timestamp; any other message without
        // offset_timestamp is dropped, and the field is read as an int.
        if (type.equals("wb")) {
            time = -1;
        } else {
            if(!json.has("offset_timestamp")){
                return;
            }
            time = json.get("offset_timestamp").getAsInt();
        }
        // Set by any message carrying offset_timestamp_ms, even one no selector accepts, and
        // nothing here resets it, including close.
        if (!hasOffsetTimestampMs && json.has("offset_timestamp_ms")) {
            hasOffsetTimestampMs = true;
        }
        // the first selector that accepts the message consumes it
        for (SignalSelector selector : selectors) {
            boolean result = selector.doSelector(type, time, json);
            if (result) {
                break;
            }
        }
    }

    public void close() {
        openState.onNext(false);
        SignalLog.log("close isOpen=false");
        for (SignalSelector signalSelector : selectors) {
            signalSelector.clear();
        }
    }

    public List<String> getMessageTypes() {
        return clearCacheSelector.getTypes();
    }

    public List<? extends ShapeMessageBase> getDocSignals() {
        checkOpen();
        return docSelector.getAllSignals();
    }

    public List<? extends ShapeMessageBase> getChatSignals() {
        checkOpen();
        // Returns docSelector's page-change signals; chatSelector is not read here.
        return docSelector.getPageChangeSignals();
    }

    public String getDocName() {
        return docSelector.joinDocIds();
    }

    public List<? extends ShapeMessageBase> getPageSignals() {
        checkOpen();
        return pageSelector.getLatestNotice();
    }

    public io.reactivex.Observable<Boolean> observeOpen() {
        // Only true values pass; because BehaviorSubject replays its latest value, subscribing
        // after open emits true at once.
        return openState.filter(aBoolean -> aBoolean);
    }

    public boolean isOpen() {
        return openState.getValue();
    }

    public boolean hasOffsetTimestampMs() {
        return hasOffsetTimestampMs;
    }

    public void open() throws IOException {
        // A second open without close throws instead of reading the files into the selectors
        // again.
        if (isOpen()) {
            throw new IllegalStateException("已经打开了信令文件，需要再次打开请先关闭文件!");
        }
        // Appended at the end of the chain, so the user-signal buffer only gets messages that
        // every earlier selector refused.
        if (BJYPlayerSDK.enablePlaybackUserSignal && userSignalEnabled) {
            selectors.add(userSignalSelector);
        }
        // The file must hold a top-level JSON array; messages from the secondary file go through
        // the same chain after all primary messages.
        com.google.gson.stream.JsonReader jsonReader = PBJsonUtils.gson.newJsonReader(new FileReader(file));
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            readMessage(jsonReader);
        }
        jsonReader.endArray();
        jsonReader.close();
        if(secondaryFile != null){
            com.google.gson.stream.JsonReader jsonReaderSecond = PBJsonUtils.gson.newJsonReader(new FileReader(secondaryFile));
            jsonReaderSecond.beginArray();
            while (jsonReaderSecond.hasNext()) {
                readMessage(jsonReaderSecond);
            }
            jsonReaderSecond.endArray();
            jsonReaderSecond.close();
        }
        // onSelectionEnd runs once both files are read, and applySignals runs after it, so
        // observeOpen subscribers fire only when selector data is complete.
        for (SignalSelector signalSelector : selectors) {
            signalSelector.onSelectionEnd();
        }
        docSelector.applySignals(zoomSelector.getZoomSignals(), chatSelector.getShapes());
        openState.onNext(true);
    }

    public List<? extends ShapeMessageBase> getChatSignalsSlice(String type, int l1, int l2, int l3) {
        checkOpen();
        return new LinkedList<>(chatSelector.filterPendingShapes(type, l1, l2, l3));
    }

    public List<? extends ShapeMessageBase> getCustomSignalsSlice(int from, int count, boolean keepExtra) {
        checkOpen();
        return new LinkedList<>(userSignalSelector.slice(from, count, keepExtra));
    }

    public ShapeMessageBase getDocSignal(int index) {
        checkOpen();
        return docSelector.getPageChangeSignalAt(index);
    }

    /**
     * Results are appended selector by selector in selectorArray order rather than merged by time;
     * a null slice is skipped.
     */
    public List<? extends ShapeMessageBase> getAllSignalsSlice(int from, int count, boolean keepExtra) {
        checkOpen();
        List<ShapeMessageBase> result = new LinkedList<>();
        for (SignalSelector selector : selectorArray) {
            List<? extends ShapeMessageBase> signals = selector.slice(from, count, keepExtra);
            if (signals != null) {
                result.addAll(signals);
            }
        }
        return result;
    }

    public List<? extends ShapeMessageBase> getChatSignalsRange(String type, int start, int end, int keepExtra) {
        checkOpen();
        return new LinkedList<>(chatSelector.filterShapes(type, start, end, keepExtra));
    }

    public String getDocNameByKey(String docViewKey) {
        checkOpen();
        return docSelector.getDocName(docViewKey);
    }

    public List<? extends ShapeMessageBase> getCustomSignals(int from) {
        checkOpen();
        return new LinkedList<>(userSignalSelector.getEventsBefore(from));
    }

    /**
     * Only logs and reports; it does not throw, so callers go on to query selectors that may still
     * be empty.
     */
    public final void checkOpen() {
        if (!openState.getValue()) {
            LogReporter.getInstance().logError("信令文件还未打开 \n" + Log.getStackTraceString(new Throwable()));
            Log.e("SignalFile","信令文件还未打开");
        }
    }

}
