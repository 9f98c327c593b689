/*
 * Holds the Running_Log entries as string pairs, kept sorted by key through the TreeMap.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.google.gson.annotations.SerializedName;

import java.util.TreeMap;

public class LPDebugLocalLoginfo {

    @SerializedName("Running_Log")
    public TreeMap<String, String> timeAndInfo;
}
