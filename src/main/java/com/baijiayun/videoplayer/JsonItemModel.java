/*
 * Gives access to the JSON body a signal message carries.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

/** A signal message whose JSON body the room server stand-in hands to its subscribers. */
public interface JsonItemModel {
    JsonObject getJsonObject();
}
