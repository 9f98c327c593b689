/*
 * Gson parses each whisper as an LPMessageModel into messageList. The list stays null when the
 * JSON lacks message_list.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The whispers between two users ("message_whisper_list_res").
 */
public class LPWhisperListModel extends LPDataModel {
    @SerializedName("message_list")
    public List<LPMessageModel> messageList;
}
