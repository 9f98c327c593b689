package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A question asked in a study room and its answer (id "-1": none pending).
 */
public class LPStudyRoomQuestionModel extends LPDataModel {
    @SerializedName("id")
    public String id;

    @SerializedName("content")
    public String content;

    @SerializedName("answer")
    public String answer;

    @SerializedName("user_number")
    public String userNumber;

    @SerializedName("create_time")
    public long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
