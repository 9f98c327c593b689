// Stand-in for the constants of the legacy RTC SDK (com.baijiayun.bjyrtcsdk, not served).
package com.baijiayun.bjyrtcsdk.Common;

public final class Enums {
    private Enums() {
    }

    public enum BJYSessionType {
        BJY_SESSION_TYPE_INITIAL,
        BJY_SESSION_TYPE_PUBLISH,
        BJY_SESSION_TYPE_SUBSCRIBE
    }
}
