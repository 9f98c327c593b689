/*
 * Wraps a snippet_list array of LPSnippetPullResModel entries together with a message_type string.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPSnippetPullAllResModel extends LPDataModel {

    @SerializedName("snippet_list")
    public List<LPSnippetPullResModel> snippetList;

    @SerializedName("message_type")
    public String messageType;


}
