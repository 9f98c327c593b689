package com.baijiayun.liveuibase.listeners.share;

/** The host app's share action, handed to the live-class screens (LiveRoomBaseActivity.setShareListener). */
public interface LPShareListener {
}
