/*
 * Splits the animated courseware into two sides that call each other. The presenter turns bridge
 * messages into replies and page events for the view. The view forwards those to the page or to
 * its listener.
 */
package com.baijiayun.playback.ppt.animppt;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;

/**
 * The animated (H5) courseware's view and presenter: the presenter answers the page's bridge
 * messages from the playback room and hands page changes to the view, which passes them to the page
 * and reports the page's events to its router listener.
 */
public interface LPAnimPPTContract {

    /**
     * Calls the presenter makes. Some go out to the page as bridge messages, others are page
     * events raised to the host.
     */
    interface View {
        /** Sends a message to the page's bridge. */
        void callJS(String msg);

        /** Sends a message once the page has reached pageChangeWithEventModel's document page. */
        void callJSWithPageChangeFinish(String msg, LPResRoomDocListModel pageChangeWithEventModel);

        /** The page is connected and has every document. */
        void onLoadFinish();

        /**
         * The flag separates a step inside a page from a move to another page.
         */
        void onPageChangeStart(boolean isStepChange);

        void onPageChangeFinish(LPAnimChangeModel lpAnimChangeModel);

        void onPageCountChange(String url, int totalPages);

        /**
         * Carries the page total and whether a step exists before and after the current one.
         */
        void onMaxPageChanged(int totalPages, boolean hasPrevStep, boolean hasNextStep);

        void onPageSize(int width, int height, boolean useRelativePage);
    }

    interface Presenter {
        /**
         * The room whose data the presenter uses to answer the page's bridge messages.
         */
        void setPBRoom(PBRoom pbRoom);

        void start();

        /** A message from the page's bridge. */
        void onJSCallBack(String msg);

        /**
         * The page's content size, as the page reported it.
         */
        void onPageSize(int width, int height);

        void destroy();
    }
}
