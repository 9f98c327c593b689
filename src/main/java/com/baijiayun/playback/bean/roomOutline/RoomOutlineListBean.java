/*
 * Holds an outline list that Gson reads from the "outline" key. Each entry pairs a document id
 * taken from "fid" with text items from "json" and a millisecond offset. Entries either come from
 * JSON through the private no-argument constructor or are built in code from a docId and then
 * filled by the setters.
 */
package com.baijiayun.playback.bean.roomOutline;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomOutlineListBean {

  @SerializedName("outline")
  private List<RoomOutlineData> roomOutline;

  public List<RoomOutlineData> getRoomOutline() {
    return roomOutline;
  }

  public void setRoomOutline(List<RoomOutlineData> roomOutline) {
    this.roomOutline = roomOutline;
  }

  public static class RoomOutlineData {
    @SerializedName("fid")
    private String docId;

    /**
     * Defaults to -1001; having no SerializedName, it is read from a key literally named
     * "offsetTimeStampMs" when the JSON has one.
     */
    private int offsetTimeStampMs = -1001;
    @SerializedName("json")
    private List<RoomOutlineTextBean> roomOutlineList;

    /**
     * No-argument constructor used when the entry is parsed from JSON, so field
     * initializers run.
     */
    private RoomOutlineData() {
    }

    /**
     * Creates an entry with the given docId.
     */
    public RoomOutlineData(String docId) {
      this.docId = docId;
    }

    public String getDocId() {
      return docId;
    }

    public int getOffsetTimeStampMs() {
      return offsetTimeStampMs;
    }

    public List<RoomOutlineTextBean> getRoomOutlineList() {
      return roomOutlineList;
    }

    public void setDocId(String docId) {
      this.docId = docId;
    }

    public void setOffsetTimeStampMs(int offsetTimeStampMs) {
      this.offsetTimeStampMs = offsetTimeStampMs;
    }

    public void setRoomOutlineList(List<RoomOutlineTextBean> roomOutlineList) {
      this.roomOutlineList = roomOutlineList;
    }
  }
}
