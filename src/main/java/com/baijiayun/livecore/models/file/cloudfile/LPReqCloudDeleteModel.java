/*
 * Adds the id of the file to delete to the token, user number and room id that LPReqBaseCloudModel
 * holds. All four are fixed at construction.
 */
package com.baijiayun.livecore.models.file.cloudfile;

/**
 * A cloud-drive file to delete.
 */
public class LPReqCloudDeleteModel extends LPReqBaseCloudModel {
    private final String fileId;

    public LPReqCloudDeleteModel(String fileId, String token, String userNumber, String roomId) {
        super(token, userNumber, roomId);
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }
}
