/*
 * Response envelope for the outline data: a status "code", "msg" text and the outline list under
 * "data".
 */
package com.baijiayun.playback.bean.roomOutline;

import com.google.gson.annotations.SerializedName;

public class RoomOutlineResponseData {

  @SerializedName("code")
  public int code;
  @SerializedName("msg")
  public String message;
  @SerializedName("data")
  public RoomOutlineListBean roomOutlineList;
}
