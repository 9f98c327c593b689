/*
 * Serves chat messages from a series of paged log files during playback. fetchMessages picks the
 * enabled file whose offset range holds the requested time, reloads the shared MessageSendSelector
 * cache when that file differs from the loaded one, then slices messages from the cache.
 * currentIndex records which file is loaded, and resetIndex forces the next fetch to reload.
 * getRecentMessages caps a slice at 50 with refresh, and getMessages has no cap.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.util.PBJsonUtils;

import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class ChatLogReader {

    public ChatLogFile[] files;
    /**
     * -1 means no file is loaded; volatile so that a reset made on another thread is seen by the
     * next fetch.
     */
    public volatile int currentIndex;

    public MessageSendSelector messageCache = new MessageSendSelector();

    public ChatLogReader(ChatLogFile[] files) {
        this.files = files;
        currentIndex = -1;
    }

    public void clearMessages() {
        messageCache.clear();
    }

    public List<? extends ShapeMessageBase> getRecentMessages(int lastPostion, int offsetTime) {
        return fetchMessages(lastPostion, offsetTime, 50, true);
    }

    public void resetIndex() {
        currentIndex = -1;
    }

    /**
     * Null or disabled files load nothing; otherwise each element of the top-level array goes
     * through readMessage into the cache.
     */
    public final void loadFile(ChatLogFile file) throws IOException {
        if (file == null) return;
        if (!file.enabled) return;
        com.google.gson.stream.JsonReader jsonReader = PBJsonUtils.gson.newJsonReader(new FileReader(file.file));
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            readMessage(jsonReader);
        }
        jsonReader.endArray();
        jsonReader.close();
    }

    public void seek(int offsetTime) {
        messageCache.setGroupId(offsetTime);
    }

    public ChatLogFile[] getFiles() {
        return files;
    }

    public final void readMessage(com.google.gson.stream.JsonReader reader) throws IOException {
        final com.google.gson.JsonElement element = com.google.gson.internal.bind.TypeAdapters.JSON_ELEMENT.read(reader);
        // Elements that are not objects, or that lack message_type or offset_timestamp, are
        // skipped without error.
        if (!(element instanceof com.google.gson.JsonObject)) {
            return;
        }
        final com.google.gson.JsonObject json = (com.google.gson.JsonObject) element;
        if (!json.has("message_type")) {
            return;
        }
        if (!json.has("offset_timestamp")) {
            return;
        }
        final String type = json.get("message_type").getAsString();
        final int offsetTime = json.get("offset_timestamp").getAsInt();
        messageCache.doSelector(type, offsetTime, json);
    }

    public List<? extends ShapeMessageBase> getMessages(int lastPostion, int offsetTime) {
        return fetchMessages(lastPostion, offsetTime, Integer.MAX_VALUE,false);
    }

    public void setPreload(boolean enabled) {
        messageCache.setRoleFilter(enabled);
    }

    public List<? extends ShapeMessageBase> fetchMessages(int lastPosition, int offsetTime, int limit, boolean refresh) {
        if (files == null) return Collections.emptyList();
        int index;

        // The window [lastPosition, offsetTime) ends before offsetTime, so its page is the one
        // holding offsetTime - 1 (a page's last message, at its endOffset, goes out from its page).
        index = findFileIndex(offsetTime - 1);
        // A negative index (no file matches) keeps the current cache; a different file clears the
        // cache and forces refresh, so the slice is taken from the new file's messages.
        if (index >= 0 && index != currentIndex) {
            refresh = true;
            messageCache.clear();
            currentIndex = index;
            try {
                loadFile(files[currentIndex]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return messageCache.sliceMessages(lastPosition, offsetTime, limit, refresh);
    }

    public final int findFileIndex(int offsetTime) {
        int index = -1;
        for (int i = 0; i < files.length; i++) {
            if (!files[i].enabled) continue;
            // Only enabled files are checked: the first file claims any time up to its endOffset,
            // the last claims anything past its endOffset, and any file claims (previous
            // endOffset, own endOffset]. E.g. ends 100, 200, 300: time 150 gives index 1 and time
            // 350 gives index 2.
            if ((i == 0 && offsetTime <= files[i].endOffset) ||
                    (i == files.length - 1 && offsetTime > files[i].endOffset) ||
                    (offsetTime <= files[i].endOffset && offsetTime > files[i - 1].endOffset)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
