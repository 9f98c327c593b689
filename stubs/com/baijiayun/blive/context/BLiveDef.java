// Stand-in for the constants of the vendor's RTMP/CDN live SDK (blive, not served).
package com.baijiayun.blive.context;

public final class BLiveDef {
    private BLiveDef() {
    }

    /** Anchors publish into the room; the audience pulls the mixed stream from the CDN. */
    public enum BLiveRoleType {
        BLiveRoleAnchor,
        BLiveRoleAudience
    }
}
