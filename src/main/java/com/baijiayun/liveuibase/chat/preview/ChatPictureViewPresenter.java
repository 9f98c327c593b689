package com.baijiayun.liveuibase.chat.preview;

import com.baijiayun.liveuibase.base.BasePresenter;
import com.baijiayun.liveuibase.base.RouterListener;

/**
 * The big-picture viewer's presenter: it reaches the room through the screen's router.
 */
public class ChatPictureViewPresenter implements BasePresenter {
    private RouterListener router;

    public void setRouter(RouterListener router) {
        this.router = router;
    }

    public RouterListener getRouter() {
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
