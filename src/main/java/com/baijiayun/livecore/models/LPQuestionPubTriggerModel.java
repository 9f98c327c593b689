/*
 * Built in code, not parsed. The four-argument constructor calls the three-argument one, then sets
 * content; with three arguments content stays null.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * A Q&A question published, answered or saved by the teacher ("question_pub_trigger"): the question
 * id, its new status bits (published, unpublished, replied, unreplied), the answer text and who
 * sent it.
 */
public class LPQuestionPubTriggerModel extends LPResRoomModel {
    public String id;
    public int status;
    public String content;
    public LPUserModel from;

    public LPQuestionPubTriggerModel(String id, int status, String content, IUserModel from) {
        this(id, status, from);
        this.content = content;
    }

    public LPQuestionPubTriggerModel(String id, int status, IUserModel from) {
        this.id = id;
        this.status = status;
        // The IUserModel goes through LPUserModel.newLPUserModel, because the from field holds an
        // LPUserModel.
        this.from = LPUserModel.newLPUserModel(from);
    }
}
