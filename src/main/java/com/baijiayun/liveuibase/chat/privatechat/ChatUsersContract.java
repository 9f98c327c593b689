package com.baijiayun.liveuibase.chat.privatechat;

import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.base.BasePresenter;
import com.baijiayun.liveuibase.base.BaseView;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/** The chat's user chooser (whom to @ or to whisper to): the room's online users, paged and searchable. */
public interface ChatUsersContract {

    /**
     * The chooser's screen, driven by its presenter.
     */
    interface View extends BaseView<Presenter> {
        /**
         * Called after every rebuild of the presenter's list, so the list is redrawn.
         */
        void notifyDataChanged();

        /** The whisper partner was set (false) or cleared (true). */
        void privateChatUserChanged(boolean isEmpty);

        void showPrivateChatLabel(String chatName);
    }

    interface Presenter extends BasePresenter {
        /**
         * Must be set before subscribe, which reads the room through it.
         */
        void setRouter(RouterViewModel router);

        RouterViewModel getRouter();

        /** Asks the room for the next page of online users. */
        void loadMore();

        /** A page is being asked for. */
        boolean isLoading();

        /** Shows only the users whose name holds this text (all for an empty one). */
        void searchByName(String name);

        /**
         * The number of users left after filtering.
         */
        int getCount();

        /**
         * Positions index the filtered list, from 0 up to getCount() minus 1.
         */
        IUserModel getUser(int position);
    }
}
