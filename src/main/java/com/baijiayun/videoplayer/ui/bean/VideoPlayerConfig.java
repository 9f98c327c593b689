/*
 * A mutable holder with public fields and no checks; the empty constructor leaves all three fields
 * null, and the other sets the name and id but leaves horseLamp null.
 */
package com.baijiayun.videoplayer.ui.bean;

import com.baijiayun.videoplayer.bean.LPHorseLamp;

/** Who is watching (for the marquee) and an app-set marquee that overrides the server's. */
public class VideoPlayerConfig {
    public String userName;
    public String userId;
    public LPHorseLamp horseLamp;

    public VideoPlayerConfig() {
    }

    public VideoPlayerConfig(String userName, String userId) {
        this.userName = userName;
        this.userId = userId;
    }
}
