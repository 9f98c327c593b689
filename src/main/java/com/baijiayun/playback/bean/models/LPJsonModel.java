/*
 * Carries an arbitrary JSON object in data, the item type of PBRoom's custom broadcast stream.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.JsonObject;

public class LPJsonModel extends LPDataModel {

    public JsonObject data;

}
