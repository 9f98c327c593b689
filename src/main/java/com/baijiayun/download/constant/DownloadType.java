/*
 * Gives each kind of download a fixed number, which getType returns: Video is 0 and Playback is 1.
 */
package com.baijiayun.download.constant;

/** What a download task fetches: one video (or audio) file, or a playback (media plus signal file). */
public enum DownloadType {
    Video(0), Playback(1);

    private final int type;

    DownloadType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
