package com.baijiayun.liveuibase.base;

/** A presenter started and stopped with its view. */
public interface BasePresenter {
    void subscribe();

    void unSubscribe();

    void destroy();
}
