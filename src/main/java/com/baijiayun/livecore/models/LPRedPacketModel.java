/*
 * Describes one red packet round: an id, an int duration and a sensitivity. It implements
 * Serializable.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LPRedPacketModel extends LPDataModel implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("duration")
    public int duration;
    /**
     * Because a no-arg constructor exists, Gson runs this initializer, so a missing sensitivity
     * key leaves 1.0.
     */
    @SerializedName("sensitivity")
    public float sensitivity = 1.0f;

    public LPRedPacketModel() {
    }

    public LPRedPacketModel(String id, int duration) {
        this();
        this.id = id;
        this.duration = duration;
    }
}
