/*
 * value is kept as a raw JsonElement, so its shape can change with action.
 */
package com.baijiayun.livecore.models;

import com.google.gson.JsonElement;

/** The lucky turntable: "open", "close", or a turn with its result in value. */
public class LPTurntableModel extends LPDataModel {
    public String action;
    public JsonElement value;
}
