package com.baijiayun.livecore.models.responsedebug;

import serialization.JsonField;

import java.util.TreeMap;

/**
 * The TreeMap iterates entries in ascending String order of their keys, not in the order they
 * appear in the JSON.
 */
public class LPDebugLocalLoginfo {

    @JsonField("Running_Log")
    public TreeMap<String, String> timeAndInfo;
}
