/*
 * Declares how a view receives the presenter that drives it.
 */
package com.baijiayun.liveuibase.base;

/** A view that is handed its presenter. */
public interface BaseView<T extends BasePresenter> {
    void setPresenter(T presenter);
}
