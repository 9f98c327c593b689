/*
 * The calls between the chat panel and its presenter and dialog. ChatPresenter drives the notify
 * methods as its list changes, and MessageSendDialog uses the input, send, quick-reply and emoji
 * calls.
 */
package com.baijiayun.groupclassui.chat;


import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;

import java.util.List;

/** The chat panel (ChatWindow) as its presenter (ChatPresenter) sees it. */
public interface IChatContract {

    interface View {
        /** The number of users online changed. */
        void notifyOnlineUserCountChange();

        /** Chat was forbidden for everyone (or allowed again). */
        void notifyForbidStatus(boolean isForbidAll);

        /** The message list changed as a whole. */
        void notifyMessageDataSetChange();

        /** A message was added at this position; scroll to it if asked. */
        void notifyMessageItemInsert(int position, boolean scroll);

        /** The message at this position left the list (recalled). */
        void notifyMessageItemRemove(int index);

        /** A translation arrived. */
        void notifyTranslateMessage(LPMessageTranslateModel model);

        /** The room's quick replies for the message input. */
        void notifyQuickReplyList(List<String> quickReplyList);

        /** The message menu (recall, copy, report) at a screen point. */
        void showMenu(int x, int y, android.view.View parent, IMessageModel message, boolean isMessageListMenu);

        /**
         * ChatPresenter shows the outcome of a report through this, using either the done or the
         * failed string.
         */
        void showToastMessage(String message);

        /** The text in the input (the message send dialog edits it). */
        void setMessageText(String messageText);

        /** Sends a message as typed (an emoji's box name goes as that emoji). */
        void sendTextMessage(String messageText);

        /**
         * Read once, when MessageSendDialog builds its reply row; null leaves the row empty.
         */
        List<String> getQuickReplyList();

        /** Opens the emoji panel under the input. */
        void showEmojiMenu();
    }
}
