/*
 * Holds an award message (a key plus a value) read as a room response. AwardValue carries per-user
 * award counts in two shapes: a flat user-to-count map from "record", and a richer per-user map
 * under "record_all". getRecord builds the flat map from the rich one, and getRecordAward builds
 * the rich one from the flat map, so callers can read either shape whichever one the payload sent.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LPInteractionAwardModel extends LPResRoomModel {
    @SerializedName("value")
    public AwardValue value = new AwardValue();
    @SerializedName("key")
    public String key;

    public LPCloudRecordModel.LPRecordOptionModel options = new LPCloudRecordModel.LPRecordOptionModel();

    /**
     * Transient, so Gson neither reads nor writes it, and it changes only when code sets it.
     */
    public transient boolean isFromCache = false;

    public static class AwardValue {
        @SerializedName("record")
        public HashMap<String, Integer> record;
        @SerializedName("record_all")
        public LPAwardAllRecord recordAwardAll;
        @SerializedName("award_type")
        public String awardType;
        @SerializedName("to")
        public String to;
        @SerializedName("to_students")
        public List<String> toStudents;
        @SerializedName("type")
        public String type;

        /**
         * Rebuilds the flat map from record_all on each call and also replaces the record field
         * with the result. With no record_all, the field becomes an empty map. Example:
         * recordAward {"u1" with count 3} gives {"u1": 3}.
         */
        public HashMap<String, Integer> getRecord() {
            HashMap<String, Integer> record = new HashMap<>();
            this.record = record;
            if (recordAwardAll == null || recordAwardAll.recordAward == null) {
                return record;
            }
            for (Map.Entry<String, LPAwardUserInfo> entry : recordAwardAll.recordAward.entrySet()) {
                record.put(entry.getKey(), entry.getValue().count);
            }
            return record;
        }

        /**
         * Returns record_all's map as it is. Only when record_all is absent does it wrap each flat
         * count, so {"u1": 2} becomes {"u1": LPAwardUserInfo(2)}.
         */
        public HashMap<String, LPAwardUserInfo> getRecordAward() {
            if (recordAwardAll != null) {
                return recordAwardAll.recordAward;
            }
            HashMap<String, LPAwardUserInfo> recordAward = new HashMap<>();
            for (Map.Entry<String, Integer> entry : record.entrySet()) {
                recordAward.put(entry.getKey(), new LPAwardUserInfo(entry.getValue()));
            }
            return recordAward;
        }

        @Override
        public String toString() {
            return "AwardValue{" +
                    "record=" + record +
                    ", to='" + to + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "LPInteractionAwardModel{" +
                "value=" + value +
                ", key='" + key + '\'' +
                ", classId='" + classId + '\'' +
                ", userId='" + userId + '\'' +
                ", messageType='" + messageType + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
