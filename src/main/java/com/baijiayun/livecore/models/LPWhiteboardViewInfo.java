/*
 * A plain mutable holder that a whiteboard page fills before handing a shape to its listener. It
 * has no Gson names and does not extend LPDataModel, so code fills it field by field rather than
 * parsing it.
 */
package com.baijiayun.livecore.models;

/**
 * What a whiteboard page tells its shape send listener along with a shape: the page's size and
 * offset the shape's coordinates are taken against, the page (doc id and page, the page id for
 * whiteboard doc "0"), the line dash, and for a stroke sent in pieces whether more pieces follow
 * (hasAppend, sent as the add's timeout) and whether this piece ends it (isEnd, 1).
 */
public class LPWhiteboardViewInfo {
    /**
     * The size and offset fields are floats and start at 0 until the page sets them.
     */
    public float viewWidth;
    public float viewHeight;
    public float offsetWidth;
    public float offsetHeight;
    public String docId;
    public int page;
    public int dashType;
    public int hasAppend;
    public int isEnd;
}
