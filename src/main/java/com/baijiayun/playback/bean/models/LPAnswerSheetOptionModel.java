package com.baijiayun.playback.bean.models;

import en.c_2;

public class LPAnswerSheetOptionModel extends LPDataModel {
    public String text;

    @c_2("is_right")
    public boolean isRight;

    /**
     * isCorrect is a separate flag from isRight; nothing here keeps the two equal.
     */
    @c_2("isRight")
    public boolean isCorrect;

    @c_2("count_selected")
    public int selectedCount;

    public boolean isActive;//是否被选中
}
