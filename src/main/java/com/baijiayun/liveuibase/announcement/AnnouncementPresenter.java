/*
 * Presenter for the room announcement panel. setRouter must be called before the other methods,
 * since they all read the live room through routerViewModel. subscribe listens for announcement
 * changes on the main thread, forwards them to the view and then calls switchUI. switchUI picks
 * the UI mode from the user's role and requests the announcements that role needs. unSubscribe
 * releases the change subscription, and destroy drops the router and view.
 */
package com.baijiayun.liveuibase.announcement;

import android.text.TextUtils;

import io.reactivex.disposables.Disposable;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.RxUtils;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AnnouncementPresenter implements AnnouncementContract.Presenter {

    private final String TAG = AnnouncementPresenter.class.getName();
    private RouterViewModel routerViewModel;
    private AnnouncementContract.View view;
    /**
     * Set by subscribe and released by unSubscribe.
     */
    private Disposable subscriptionOfAnnouncementChange;

    public AnnouncementPresenter(AnnouncementContract.View view) {
        this.view = view;
    }

    private void showAnnouncement(IAnnouncementModel announcement) throws Exception {
        if (null == announcement) {
            return;
        }

        // Teachers and assistants see blank tips instead of an empty notice, so they are prompted
        // to write one.
        if (routerViewModel.getLiveRoom().isTeacherOrAssistant() && TextUtils.isEmpty(announcement.getContent())) {
            view.showBlankTips();
        } else {
            view.setNoticeInfo(announcement);
        }
    }

    @Override
    public boolean canOperateNotice() {
        // Returns false only for an assistant whose admin auth exists and denies notice. For
        // example, an assistant with notice false gets false, and a teacher always gets true.
        return (routerViewModel.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Assistant)
                || routerViewModel.getLiveRoom().getAdminAuth() == null
                || routerViewModel.getLiveRoom().getAdminAuth().notice;
    }

    @Override
    public void destroy() {
        // After this, any method that reads the router needs setRouter again.
        routerViewModel = null;
        view = null;
    }

    @Override
    public RouterViewModel getRouter() {
        return routerViewModel;
    }

    @Override
    public void saveAnnouncement(String content, String url) {
        if (!(url.startsWith("http://") || url.startsWith("https://")) && !TextUtils.isEmpty(url)) {
            url = "http://" + url;
        }
        int group;
        // Teachers and assistants write the room-wide announcement, group 0; everyone else writes
        // to their own group.
        if (routerViewModel.getLiveRoom().isTeacherOrAssistant()) {
            group = 0;
        } else {
            group = routerViewModel.getLiveRoom().getCurrentUser().getGroup();
        }
        routerViewModel.getLiveRoom().changeRoomAnnouncement(group, content, url);
    }

    @Override
    public void setRouter(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    @Override
    public void subscribe() {
        subscriptionOfAnnouncementChange = routerViewModel.getLiveRoom()
                .getObservableOfAnnouncementChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showAnnouncement);
        switchUI();
    }

    @Override
    public void switchUI() {
        // Modes 1001, 1002 and 1003 stand for teacher or assistant, group teacher or assistant,
        // and everyone else; only the first two can edit.
        int currGroup = routerViewModel.getLiveRoom().getCurrentUser().getGroup();
        if (routerViewModel.getLiveRoom().isTeacherOrAssistant()) {
            view.editButtonEnable(true, R.string.live_edit);
            view.showCurrUI(1001, currGroup);
        } else if (routerViewModel.getLiveRoom().isGroupTeacherOrAssistant()) {
            view.editButtonEnable(true, R.string.string_notice_group);
            view.showCurrUI(1002, currGroup);
        } else {
            view.editButtonEnable(false, 0);
            view.showCurrUI(1003, currGroup);
        }

        // Teachers and assistants fetch only the room-wide announcement. Others fetch group 0 and
        // then their own group, which makes two requests for group 0 when their group is 0.
        if (routerViewModel.getLiveRoom().isTeacherOrAssistant()) {
            routerViewModel.getLiveRoom().requestAnnouncement(0);
        } else {
            routerViewModel.getLiveRoom().requestAnnouncement(0);
            routerViewModel.getLiveRoom().requestAnnouncement(routerViewModel.getLiveRoom().getCurrentUser().getGroup());
        }
    }

    @Override
    public void unSubscribe() {
        RxUtils.dispose(subscriptionOfAnnouncementChange);
    }
}
