/*
 * Built through the constructor only, since there is no no-argument form; both flags are also
 * public, so the getters just return them.
 */
package com.baijiayun.livecore.models;

/** Whether students see each other's video; isFromCache when it came from the broadcast cache. */
public class LPDisableOtherStuVideoModel {
    public boolean isFromCache;
    public boolean isDisable;

    public LPDisableOtherStuVideoModel(boolean isFromCache, boolean isDisable) {
        this.isFromCache = isFromCache;
        this.isDisable = isDisable;
    }

    public boolean isFromCache() {
        return isFromCache;
    }

    public boolean isDisable() {
        return isDisable;
    }
}
