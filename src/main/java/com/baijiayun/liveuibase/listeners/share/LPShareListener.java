package com.baijiayun.liveuibase.listeners.share;

import android.content.Context;

import java.util.List;

/** The host app's share action, handed to the live-class screens (LiveRoomBaseActivity.setShareListener). */
public interface LPShareListener {

    /** The names of the places the host shares to, in the order the share panel lists them. */
    List<String> getShareList();

    /** The user chose the place at this position of getShareList in the share panel. */
    void onShareClicked(Context context, int position);
}
