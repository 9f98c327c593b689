/*
 * Gson maps "user_id" to userId; value and its component field keep their JSON names as they
 * stand.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/** A teacher closed a classroom tool ("component_destroy" broadcast): which one, and who. */
public class LPComponentDestroyModel extends LPDataModel {
    @SerializedName("user_id")
    public String userId;
    public ValueBean value;

    public static class ValueBean {
        /** The tool, e.g. "tool_answer", "tool_answer_racer", "tool_timer". */
        public String component;
    }
}
