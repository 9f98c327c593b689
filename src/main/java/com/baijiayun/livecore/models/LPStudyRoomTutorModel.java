/*
 * tutorId and tutorState come from snake_case keys; from and to keep their names.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/** A tutoring pair of the study room: the tutor (from) and the student (to). */
public class LPStudyRoomTutorModel extends LPDataModel {
    @SerializedName("tutor_id")
    public String tutorId;
    public String from;
    public String to;
    @SerializedName("tutor_state")
    public int tutorState;
}
