package com.baijiayun.videoplayer;

import dn.n_2;

public class ContentMessage extends ShapeMessageBase {
    /**
     * No millisecond offset is passed, so getOffset uses offsetTimestamp.
     */
    public ContentMessage(n_2 data, int offsetTimestamp, String messageType) {
        super(data, offsetTimestamp, messageType);

    }

    public void setContent(String content) {
    }
}
