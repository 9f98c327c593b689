/*
 * Sends a dual-teacher layout change as an interface type string plus a user id; the nested enum
 * maps between the layout names and their strings.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPDualTeacherStarChangeModel {

    @SerializedName("interface_type")
    public String interfaceType;
    @SerializedName("user_id")
    public String userId;

    public LPDualTeacherStarChangeModel(String interfaceType, String userId) {
        this.interfaceType = interfaceType;
        this.userId = userId;
    }

    public enum InterfaceType {
        BIPARTITE("bipartite") // 双画面
        , PICTURE_IN_PICTURE("pictureInPicture") // 画中画
        , ONLY_STUDENT("onlyStudent");

        private String type;

        InterfaceType(String type) {
            this.type = type;
        }

        public String getType(){
            return type;
        }

        /**
         * type must be non-null because a switch on a String throws on null. bipartite and
         * pictureInPicture map exactly, and every other string, for example "onlyStudent" or
         * "grid", yields ONLY_STUDENT.
         */
        public static InterfaceType from(String type) {
            switch (type) {
                case "bipartite":
                    return BIPARTITE;
                case "pictureInPicture":
                    return PICTURE_IN_PICTURE;
                default:
                    return ONLY_STUDENT;
            }
        }
    }
}
