package com.baijiayun.livecore.models;

import en.c_2;

import java.util.List;

public class LPAnswerSheetModel extends LPDataModel {
    @c_2("description")
    public String desc;
    /**
     * isJudgement is a boolean here, unlike the int type in LPAnswerModel.
     */
    public boolean isJudgement;
    public long countDownTime;
    public String toUserId;
    public long startCountDownTime;
    public List<LPAnswerSheetOptionModel> options;
}
