/*
 * Wraps a raw Gson JsonObject in data and leaves its fields for callers to read by hand.
 */
package com.baijiayun.livecore.models;

import com.google.gson.JsonObject;

public class LPJsonModel extends LPDataModel {

    public JsonObject data;
}
