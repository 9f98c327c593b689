package com.baijiayun.liveuibase.chat.preview;

import com.baijiayun.liveuibase.base.BasePresenter;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * The big-picture viewer's presenter: it reaches the room through the screen's router.
 */
public class ChatPictureViewPresenter implements BasePresenter {
    private RouterViewModel router;

    public void setRouter(RouterViewModel router) {
        this.router = router;
    }

    public RouterViewModel getRouter() {
        return router;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }

    @Override
    public void destroy() {
        router = null;
    }
}
