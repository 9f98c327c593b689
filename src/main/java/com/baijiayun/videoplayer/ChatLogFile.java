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

    /**
     * Walks the file's top-level array. IO errors are printed, and offsets keep whatever was set
     * before the failure.
     */
    public void loadOffsets() {
        kn.a jsonReader = null;
        try {
            jsonReader = PBJsonUtils.gson.v(new FileReader(file));
            jsonReader.a();
            while (jsonReader.s()) {
                final dn.n_2 json = (dn.n_2) gn.n_2.X.e(jsonReader);
                // Every entry overwrites endOffset, so it ends at the last entry's
                // offset_timestamp.
                int offset = endOffset = json.Q("offset_timestamp").l();
                // Only a startOffset below -1 is replaced, so a passed stime of -1 or more is
                // kept.
                if (startOffset < -1) startOffset = offset;
            }
            jsonReader.l();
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
