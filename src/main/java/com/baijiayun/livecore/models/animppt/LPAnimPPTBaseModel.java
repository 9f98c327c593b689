/*
 * Holds an animated-slide message as a name plus its raw, unparsed Gson JSON payload.
 */
package com.baijiayun.livecore.models.animppt;

import com.google.gson.JsonObject;

public class LPAnimPPTBaseModel {
    public JsonObject data;
    public String name;
}
