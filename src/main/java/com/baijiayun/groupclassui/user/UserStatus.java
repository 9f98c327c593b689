package com.baijiayun.groupclassui.user;

/** What the user-list window shows, published on EventKey.DisplayUserList. */
public enum UserStatus {
    Close,
    UserList,
    HandsupList
}
