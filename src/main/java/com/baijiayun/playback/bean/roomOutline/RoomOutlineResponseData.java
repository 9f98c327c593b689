package com.baijiayun.playback.bean.roomOutline;

import en.c_2;

/**
 * Response wrapper shaped like LPShortResult, with the payload fixed to the outline list.
 */
public class RoomOutlineResponseData {

  @c_2("code")
  public int code;
  @c_2("msg")
  public String message;
  @c_2("data")
  public RoomOutlineListBean roomOutlineList;
}
