/*
 * Returns an empty, mutable list of key-value models, created fresh on each call. A caller can add
 * its own entries without touching any other caller's list.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.models.LPKVModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The base list of broadcast keys that the room's global view model hands on to the app as they
 * are, besides the keys it handles itself; the partner's custom keys are added to it at launch. No
 * key of this tree is passed on that way, so the base list is empty. Each call returns a new list.
 */
public class LPBroadcastWhiteListUtil {
    public static List<LPKVModel> getList() {
        return new ArrayList<>();
    }
}
