package com.baijiayun.livecore.models.broadcast;

import jsonmapping.JsonField;

import java.util.List;

/**
 * Wraps the notice array sent under the JSON key "list".
 */
public class LPMainScreenNoticeModelList {

    @JsonField("list")
    public List<LPMainScreenNoticeModel> noticeModelList;
}
