/*
 * Gson maps each snake_case key onto its field; id keeps its own name. The getters return the
 * question's text and pictures.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A tutor's answer to a student's question in the study room ("coach_answer_question"):
 * answerType 1 is a written answer, 2 invites the student (studentCode) to a one-to-one tutoring.
 */
public class LPStudyRoomTutorAnswerModel extends LPDataModel {
    public String id;
    @SerializedName("answer_type")
    public int answerType;
    @SerializedName("student_code")
    public String studentCode;
    @SerializedName("question_content")
    public String questionContent;
    @SerializedName("question_pic")
    public List<String> questionPic;

    public String getId() {
        return id;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public List<String> getQuestionPic() {
        return questionPic;
    }
}
