/*
 * Document library listing that Gson reads from "doc_list" into nested entries.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResRoomDocLibraryListModel extends LPResRoomModel{

    @SerializedName(value = "doc_list")
    public List<LPAttachDocModel> docList;

    /**
     * Each entry is five strings read from keys with the same names: fid, number, name, sn and
     * ext.
     */
    public static class LPAttachDocModel extends LPDataModel{

        @SerializedName(value = "fid")
        public String fid;

        @SerializedName(value = "number")
        public String number;

        @SerializedName(value = "name")
        public String name;

        @SerializedName(value = "sn")
        public String sn;

        @SerializedName(value = "ext")
        public String ext;
    }
}
