/*
 * Turns a view's click listener into an Observable that emits one value per click until disposed.
 * Disposal removes the listener from the view.
 */
package com.baijiayun.groupclassui.util;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.MainThreadDisposable;

public final class ViewClickObservable extends Observable<Object> {
    private final View view;

    public ViewClickObservable(View view) {
        this.view = view;
    }

    @Override
    public void subscribeActual(final Observer<? super Object> observer) {
        // A subscription that fails the main-thread check returns here without touching the view.
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }

        final Listener listener = new Listener(view, observer);
        // onSubscribe comes before the listener is installed, so the observer holds its disposable
        // before any click arrives.
        observer.onSubscribe(listener);
        // Replaces any click listener already on the view, including one from an earlier
        // subscription.
        view.setOnClickListener(listener);
    }

    public static final class Listener extends MainThreadDisposable implements View.OnClickListener {
        private final View view;
        private final Observer<? super Object> observer;

        public Listener(View view, Observer<? super Object> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onClick(final View v) {
            if (!isDisposed()) {
                observer.onNext(Notification.INSTANCE);
            }
        }

        @Override
        public void onDispose() {
            view.setOnClickListener(null);
        }
    }
}
