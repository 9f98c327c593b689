package com.baijiayun.livecore.models;

import en.c_2;

public class LPAnswerSheetOptionModel extends LPDataModel {
    public String text;
    @c_2("is_right")
    public boolean isRight;
    @c_2("count_selected")
    public int selectedCount;
    /**
     * The key "isRight" belongs to isCorrect, not to the isRight field above.
     */
    @c_2("isRight")
    public boolean isCorrect;
    public boolean isActive;
}
