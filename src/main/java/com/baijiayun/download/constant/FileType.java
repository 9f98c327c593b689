/*
 * Gives each segment kind a fixed number from 0 to 3, which getType returns.
 */
package com.baijiayun.download.constant;

/** Kind of a downloaded segment; stored as its number (JsonUtils). */
public enum FileType {
    Video(0), Audio(1), Signal(2), Anim(3);

    private final int type;

    FileType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
