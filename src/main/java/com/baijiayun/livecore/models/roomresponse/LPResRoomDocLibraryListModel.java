package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;

import json.JsonField;

import java.util.List;

/**
 * Entries use the nested LPAttachDocModel, not LPDocumentModel.
 */
public class LPResRoomDocLibraryListModel extends LPResRoomModel{

    @JsonField(value = "doc_list")
    public List<LPAttachDocModel> docList;

    /**
     * Every field is kept as a String, number included.
     */
    public static class LPAttachDocModel extends LPDataModel{

        @JsonField(value = "fid")
        public String fid;

        @JsonField(value = "number")
        public String number;

        @JsonField(value = "name")
        public String name;

        @JsonField(value = "sn")
        public String sn;

        @JsonField(value = "ext")
        public String ext;
    }
}
