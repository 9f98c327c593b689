package com.baijiayun.livecore.models;

import json.JsonField;

import java.util.List;

public class LPSnippetPullAllResModel extends LPDataModel {

    @JsonField("snippet_list")
    public List<LPSnippetPullResModel> snippetList;

    @JsonField("message_type")
    public String messageType;


}
