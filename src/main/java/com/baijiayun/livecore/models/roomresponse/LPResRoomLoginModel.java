package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;

import com.google.gson.annotations.SerializedName;

public class LPResRoomLoginModel extends LPResRoomModel {

    @SerializedName("user_count")
    public int userCount;
    @SerializedName("speak_state")
    public LPConstants.LPSpeakState speakState;
    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;
    @SerializedName("teacher_switchable")
    public int teacherSwitchable;

    /**
     * class_switch is kept as an int, not a boolean.
     */
    @SerializedName("class_switch")
    public int switchClass;

    /**
     * started and code have no JsonField key, unlike the fields above.
     */
    public boolean started;

    public int code;

    /** The group the room server puts the user in; it replaces the one from entering the room. */
    @SerializedName("group_id")
    public int groupId;

    /** The agent policy of the room server the user is on (the animated courseware's mock login). */
    @SerializedName("agent_policy")
    public int agentPolicy;

    /** The id of the room server agent the user is on. */
    @SerializedName("agent_id")
    public String agentId;

    /** How many users entered the room in all. */
    @SerializedName("accu_user_count")
    public int accuUserCount;

    /** Whom the login answer is addressed to. */
    @SerializedName("send_to")
    public String sendTo;
}
