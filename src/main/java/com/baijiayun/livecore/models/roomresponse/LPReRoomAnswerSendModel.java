package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;

import json.JsonField;

import java.util.List;

public class LPReRoomAnswerSendModel {

    @JsonField("command_type")
    public String commandType;
    @JsonField("toUserId")
    public String toUserId;
    @JsonField("options")
    public List<LPAnswerSheetOptionModel> answers;
    @JsonField("timeUsed")
    public long timeUsed;
}
