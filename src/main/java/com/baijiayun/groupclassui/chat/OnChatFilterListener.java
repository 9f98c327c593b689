package com.baijiayun.groupclassui.chat;

import com.baijiayun.livecore.models.imodels.IMessageModel;

/** Decides which messages the chat panel leaves out of its list. */
public interface OnChatFilterListener {
    /** True when the message is not shown. */
    boolean isFiltered(IMessageModel message);
}
