/*
 * Names a raw Gson JsonObject, leaving data unparsed for whoever reads it.
 */
package com.baijiayun.playback.bean.animppt;

import com.google.gson.JsonObject;

public class LPAnimPPTBaseModel {
    public String name;
    public JsonObject data;
}
