/*
 * A ViewModel base class whose subclasses start their room subscriptions in subscribe() and add
 * them to one shared CompositeDisposable. Clearing the ViewModel disposes all of those
 * subscriptions together.
 */
package com.baijiayun.liveuibase.base;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A view model that subscribes to the room when asked (subscribe) and drops its subscriptions
 * when it is cleared.
 */
public abstract class BaseViewModel extends ViewModel {
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public abstract void subscribe();

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing stops every stream added through getCompositeDisposable(), so none of them
        // outlives the screen. A later add to a disposed composite is disposed at once.
        compositeDisposable.dispose();
    }
}
