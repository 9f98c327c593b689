/*
 * Gson model of a courseware play-mode change message that carries class, user, sequence, message
 * type and key strings plus a list of play-mode entries.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPH5DocPlayModeModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 课件播放模式的切换
 */
public class LPResH5PlayModeChangeModel extends LPDataModel {

    @SerializedName("class_id")
    public String classId;
    @SerializedName("user_id")
    public String userId;
    /**
     * The sequence value is kept as a string, not a number.
     */
    @SerializedName("seq")
    public String seq;
    /**
     * Read from the "value" key; getPlayModeModels returns it, or null when the key is absent.
     */
    @SerializedName("value")
    public List<LPH5DocPlayModeModel> playModeModels;
    @SerializedName("message_type")
    public String messageType;
    @SerializedName("key")
    public String key;





    public List<LPH5DocPlayModeModel> getPlayModeModels(){
        return playModeModels;
    }
}
