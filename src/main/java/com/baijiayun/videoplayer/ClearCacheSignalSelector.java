/*
 * Selects the broadcasts named "play_cloud_video" out of the items the BroadcastSelector keeps,
 * and reads from them the ids of the cloud videos played.
 */
package com.baijiayun.videoplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The "play_cloud_video" broadcasts: a cloud video started or stopped in class. A seek clears and
 * rebuilds what depends on them; getTypes lists the cloud videos (fids) they name, in order.
 */
public class ClearCacheSignalSelector extends BroadcastSelector {
    @Override
    public String getKey() {
        return "play_cloud_video";
    }

    public List<String> getTypes() {
        List<String> fids = new ArrayList<>();
        // Reads data.value.fid from each item. A repeated fid keeps only its first place, so items
        // a, b, a give [a, b].
        for (ShapeMessageBase item : items) {
            try {
                String fid = item.getData().get("value").getAsJsonObject().get("fid").getAsString();
                // contains is a linear scan, so the cost grows with the square of the number of
                // distinct fids.
                if (!fids.contains(fid)) fids.add(fid);
            } catch (Exception ignored) {
                // a broadcast without a fid names no video
            }
        }
        return fids;
    }
}
