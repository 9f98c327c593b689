package com.baijiayun.liveuibase.announcement;

import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.liveuibase.base.BasePresenter;
import com.baijiayun.liveuibase.base.BaseView;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/** The room notice panel: the presenter reads and saves the notice, the view shows it. */
public interface AnnouncementContract {

    interface View extends BaseView<Presenter> {
        /** Nothing posted yet: the teacher's prompt to write one. */
        void showBlankTips();

        void setNoticeInfo(IAnnouncementModel announcement);

        void editButtonEnable(boolean enable, int textRes);

        /** Which panel shows: 1001 the teacher's, 1002 a group teacher's, 1003 a student's. */
        void showCurrUI(int type, int group);
    }

    interface Presenter extends BasePresenter {
        boolean canOperateNotice();

        RouterViewModel getRouter();

        void setRouter(RouterViewModel routerViewModel);

        void saveAnnouncement(String content, String url);

        void switchUI();
    }
}
