/*
 * Forwards toolbar picks as events: each call publishes its argument on the router subject for its
 * key. Picks need the router given by setRouter, and destroy drops it again.
 */
package com.baijiayun.groupclassui.window.toolbar;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;

import java.util.List;

/** Hands the toolbar's pen and select picks to the board through the router. */
public class ToolbarPresenter implements ToolbarContract.ToolbarPresenter {

    private final ToolbarContract.ToolbarView view;
    private IRouter router;

    public ToolbarPresenter(ToolbarContract.ToolbarView view) {
        this.view = view;
    }

    @Override
    public void setRouter(IRouter router) {
        this.router = router;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void destroy() {
        router = null;
    }

    @Override
    public void lineDrawMode(List<Object> list) {
        // The list is passed on unchanged, in the order the contract describes.
        router.getSubjectByKey(EventKey.DrawLineModeEnable).onNext(list);
    }

    @Override
    public void selectMode(boolean enable) {
        router.getSubjectByKey(EventKey.SelectModeEnable).onNext(enable);
    }
}
