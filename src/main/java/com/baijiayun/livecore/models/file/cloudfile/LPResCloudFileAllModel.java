/*
 * One response of a cloud file listing: the files, a total count and the parent folder id, each
 * exposed through a getter.
 */
package com.baijiayun.livecore.models.file.cloudfile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResCloudFileAllModel {
    @SerializedName("list")
    public List<LPCloudFileModel> cloudFiles;
    @SerializedName("total")
    public int total;
    /**
     * Folder id for the listing as a whole; it is separate from the transient parentFinderId on
     * each LPCloudFileModel, which Gson does not fill.
     */
    @SerializedName("parent_finder_id")
    public String parentFinderId;

    public String getParentFinderId() {
        return parentFinderId;
    }

    public List<LPCloudFileModel> getCloudFiles() {
        return cloudFiles;
    }

    public int getTotal() {
        return total;
    }
}
