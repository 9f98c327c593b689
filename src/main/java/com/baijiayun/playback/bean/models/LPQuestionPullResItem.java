package com.baijiayun.playback.bean.models;

import e.q0_2;

import en.c_2;

import java.util.List;

public class LPQuestionPullResItem extends LPDataModel {

    public int status;
    public String id;
    public boolean forbid;

    @c_2("item_list")
    public List<LPQuestionPullListItem> itemList;

    /**
     * Equal only when the ids match; the other item's id must be non-null.
     */
    @Override
    public boolean equals(@q0_2 Object obj) {
        return obj instanceof LPQuestionPullResItem && ((LPQuestionPullResItem) obj).id.equals(id);
    }
}
