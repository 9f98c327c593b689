/*
 * Keeps a filtered copy of the room's online users. It rebuilds the copy when subscribed, on every
 * online-list emission and on every search. Each rebuild drops the current user, and in whisper
 * mode drops users the current one may not whisper to. The remaining list is filtered by the
 * keyword and the view is notified. The router must be set before subscribe. loadMore marks
 * loading until the room's next emission.
 */
package com.baijiayun.liveuibase.chat.privatechat;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.utils.RxUtils;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Lists the room's online users but the current one (for an @-mention, or a whisper when
 * forAtUser is false: then also not the users the current one may not whisper to, i.e. other
 * students while student whispers are off), filtered by the searched name.
 */
public class ChatUsersPresenter implements ChatUsersContract.Presenter {

    private final ChatUsersContract.View view;
    /**
     * True for @-mentions, false for whispers. Only whispers apply the student rule.
     */
    private final boolean forAtUser;
    private RouterViewModel router;
    private final List<IUserModel> users = new ArrayList<>();
    /**
     * Trimmed search text. The empty string matches every user.
     */
    private String keyword = "";
    /**
     * True from loadMore until the next online-list emission, whatever that emission holds.
     */
    private boolean loading;
    private Disposable disposableOfUsers;

    public ChatUsersPresenter(ChatUsersContract.View view, boolean forAtUser) {
        this.view = view;
        this.forAtUser = forAtUser;
    }

    @Override
    public void setRouter(RouterViewModel router) {
        this.router = router;
    }

    @Override
    public RouterViewModel getRouter() {
        return router;
    }

    @Override
    public void subscribe() {
        // The copy is built from the current list at once, then rebuilt on every emission.
        refresh();
        disposableOfUsers = router.getLiveRoom().getOnlineUserVM().getObservableOfOnlineUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Any emission ends the loading state, even one without new users.
                    loading = false;
                    refresh();
                });
    }

    private void refresh() {
        // The copy is rebuilt from scratch, so a new keyword or rule applies to the whole list.
        users.clear();
        IUserModel me = router.getLiveRoom().getCurrentUser();
        for (IUserModel user : router.getLiveRoom().getOnlineUserVM().getOnlineUserList()) {
            // Null entries are skipped, and so is the current user, matched by user id.
            if (user == null || TextUtils.equals(user.getUserId(), me.getUserId())) {
                continue;
            }
            // Example: a student in whisper mode with whispers off skips other students but keeps
            // teachers and assistants.
            if (!forAtUser && !router.getLiveRoom().getChatVM().isLiveCanWhisper()
                    && me.getType() == LPConstants.LPUserType.Student
                    && user.getType() == me.getType()) {
                continue;
            }
            // The match is a case-sensitive substring test. A user with a null name shows only
            // when there is no search text.
            if (TextUtils.isEmpty(keyword) || (user.getName() != null && user.getName().contains(keyword))) {
                users.add(user);
            }
        }
        view.notifyDataChanged();
    }

    @Override
    public void loadMore() {
        loading = true;
        router.getLiveRoom().getOnlineUserVM().loadMoreUser();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void searchByName(String name) {
        // Example: "  Ann " searches for "Ann", and null searches for "", which shows everyone.
        keyword = name == null ? "" : name.trim();
        refresh();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public IUserModel getUser(int position) {
        // Has no bounds check. Callers use positions below getCount().
        return users.get(position);
    }

    @Override
    public void unSubscribe() {
        RxUtils.dispose(disposableOfUsers);
    }

    @Override
    public void destroy() {
        // Stops listening and empties the list. The view is not notified.
        unSubscribe();
        users.clear();
    }
}
