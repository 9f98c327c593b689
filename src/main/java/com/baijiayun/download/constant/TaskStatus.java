/*
 * Gives each state a fixed number, from New as 0 to Cancel as 5, which getType returns.
 */
package com.baijiayun.download.constant;

/** State of a download task or segment; stored as its number (JsonUtils). */
public enum TaskStatus {
    New(0), Downloading(1), Pause(2), Error(3), Finish(4), Cancel(5);

    private final int type;

    TaskStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
