/*
 * Selects the broadcast signals carried under the doc_view_update key and exposes them.
 */
package com.baijiayun.videoplayer;

import java.util.List;

/** The "doc_view_update" broadcasts (value {action, doc_id}): a document pinned ("stick") or zoomed. */
public class ZoomSignalSelector extends BroadcastSelector {
    @Override
    public String getKey() {
        return "doc_view_update";
    }

    public List<ShapeMessageBase> getZoomSignals() {
        // Hands out the inherited items list itself, not a copy, so changes to it by a caller
        // reach the selector.
        return items;
    }
}
