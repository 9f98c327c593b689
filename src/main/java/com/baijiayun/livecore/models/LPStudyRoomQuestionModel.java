/*
 * Gson fills the fields by their annotated keys. The getters give names to content and answer for
 * the question windows. getCreateTime turns the seconds value into a readable string.
 */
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

    // Added for the group class's question windows: the question's pictures and the tutor's answer.
    @SerializedName("question_pic")
    public java.util.List<String> questionPic;

    @SerializedName("answer_pic")
    public java.util.List<String> answerPic;

    @SerializedName("answer_assistant_name")
    public String answerAssistantName;

    /**
     * Returns content, so the question text is reached by two names.
     */
    public String getQuestionContent() {
        return content;
    }

    public java.util.List<String> getQuestionPic() {
        return questionPic;
    }

    /**
     * Returns answer under the name used by the question windows.
     */
    public String getAnswerContent() {
        return answer;
    }

    public java.util.List<String> getAnswerPic() {
        return answerPic;
    }

    public String getAnswerAssistantName() {
        return answerAssistantName;
    }

    /** When the question was asked (create_time, seconds) as "yyyy-MM-dd HH:mm". */
    public String getCreateTime() {
        // Seconds are multiplied by 1000 because Date takes milliseconds; a missing create_time
        // (0) formats the epoch in the device's zone. A new SimpleDateFormat each call keeps
        // formats from being shared across threads.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault()).format(new java.util.Date(createTime * 1000));
    }
}
