package com.baijiayun.livecore.models;

import json.JsonField;

import java.io.Serializable;

public class LPRedPacketModel extends LPDataModel implements Serializable {
    @JsonField("id")
    public String id;
    @JsonField("duration")
    public int duration;
    /**
     * sensitivity starts at 1.0 through either constructor unless it is set later.
     */
    @JsonField("sensitivity")
    public float sensitivity = 1.0f;

    public LPRedPacketModel() {
    }

    public LPRedPacketModel(String id, int duration) {
        this();
        this.id = id;
        this.duration = duration;
    }
}
