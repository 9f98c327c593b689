/*
 * Describes one chat log JSON file and the playback offset range it covers. loadOffsets reads the
 * file's top-level array and takes endOffset from the last element's offset_timestamp. It takes
 * startOffset from the first element only when startOffset is still below -1.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.util.PBJsonUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ChatLogFile {
    public File file;
    public int startOffset;
    public int endOffset;
    public String label;
    public boolean enabled;

    public ChatLogFile() {
    }

    public ChatLogFile(int stime, int etime, File file) {
        startOffset = stime;
        endOffset = etime;
        this.file = file;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void loadOffsets() {
        com.google.gson.stream.JsonReader jsonReader = null;
        try {
            jsonReader = PBJsonUtils.gson.newJsonReader(new FileReader(file));
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                final com.google.gson.JsonObject json = (com.google.gson.JsonObject) com.google.gson.internal.bind.TypeAdapters.JSON_ELEMENT.read(jsonReader);
                // Each element overwrites endOffset, so after the loop it holds the last element's
                // value; startOffset changes only while it is below -1, e.g. -2 becomes the first
                // offset_timestamp, while -1 or 0 is kept.
                int offset = endOffset = json.get("offset_timestamp").getAsInt();
                if (startOffset < -1) startOffset = offset;
            }
            jsonReader.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (jsonReader != null) jsonReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
