package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPH5DocPlayModeModel;

import json.JsonField;

import java.util.List;

/**
 * 课件播放模式的切换
 */
public class LPResH5PlayModeChangeModel extends LPDataModel {

    @JsonField("class_id")
    public String classId;
    @JsonField("user_id")
    public String userId;
    /**
     * seq is kept as a String rather than a number.
     */
    @JsonField("seq")
    public String seq;
    @JsonField("value")
    public List<LPH5DocPlayModeModel> playModeModels;
    @JsonField("message_type")
    public String messageType;
    @JsonField("key")
    public String key;





    /**
     * Returns the field itself, not a copy; null until "value" is set.
     */
    public List<LPH5DocPlayModeModel> getPlayModeModels(){
        return playModeModels;
    }
}
