/*
 * ChatPresenter's subscribe reads the room through the router, so setRouter must be called first.
 */
package com.baijiayun.groupclassui.base;

import com.baijiayun.groupclassui.global.IRouter;

/** A presenter of the group-class windows: gets the room's router, subscribes, and is destroyed. */
public interface BasePresenter {

    void setRouter(IRouter router);

    void subscribe();

    void destroy();
}
