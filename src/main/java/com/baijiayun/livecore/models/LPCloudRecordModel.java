/*
 * Gson reads the room's recording broadcast into value. status 1 means recording, as the boolean
 * constructor shows; options carries an int type, and operator names the role that changed the
 * recording.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

/**
 * Cloud recording state as the room broadcasts it.
 */
public class LPCloudRecordModel extends LPResRoomModel {

    @SerializedName("value")
    public LPRecordValueModel value;

    public static class LPRecordValueModel extends LPDataModel {
        @SerializedName("status")
        public int status;

        @SerializedName("options")
        public LPRecordOptionModel options;

        // Who changed the recording (the group-class menus name the other role in their toast).
        @SerializedName("operator")
        public com.baijiayun.livecore.context.LPConstants.LPUserType operator;

        /**
         * The no-argument constructor is the one Gson uses when it parses a broadcast.
         */
        public LPRecordValueModel() {
        }

        /** A value read from the older boolean form: recording is status 1. */
        public LPRecordValueModel(boolean isRecording) {
            // Maps the older boolean form: true becomes 1 and false becomes 0.
            this.status = isRecording ? 1 : 0;
        }
    }

    public static class LPRecordOptionModel extends LPDataModel {
        @SerializedName("type")
        public int type;
    }
}
