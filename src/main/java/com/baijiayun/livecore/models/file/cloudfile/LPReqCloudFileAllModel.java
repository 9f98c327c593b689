/*
 * Describes one paged cloud-drive listing request: the inherited token, user and room, plus page
 * number, page size, parent folder and an optional search key.
 */
package com.baijiayun.livecore.models.file.cloudfile;

/**
 * A page of the cloud drive: in a folder, or matching a search.
 */
public class LPReqCloudFileAllModel extends LPReqBaseCloudModel {
    /**
     * By default the request asks for page 1 with 20 entries in the folder with id "0"; searchKey
     * stays null until set.
     */
    private int nowPage = 1;
    private int pageSize = 20;
    private String parentFinderId = "0";
    private String searchKey;

    /**
     * Takes roomId before userNumber, the reverse of LPReqBaseCloudModel's order, and hands them
     * to super in super's order.
     */
    public LPReqCloudFileAllModel(String token, String roomId, String userNumber) {
        super(token, userNumber, roomId);
    }

    /**
     * Reads the token field inherited from LPReqBaseCloudModel.
     */
    public String getRoomToken() {
        return token;
    }

    public int getNowPage() {
        return nowPage;
    }

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getParentFinderId() {
        return parentFinderId;
    }

    public void setParentFinderId(String parentFinderId) {
        this.parentFinderId = parentFinderId;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
