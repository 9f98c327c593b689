/*
 * Selects the broadcast signals carried under the doc_scroll key.
 */
package com.baijiayun.videoplayer;

/** The "doc_scroll" broadcasts: a long document's scroll position. */
public class ScrollSignalSelector extends BroadcastSelector {
    @Override
    public String getKey() {
        return "doc_scroll";
    }
}
