/*
 * An RxJava Observable that turns a view's clicks into Unit emissions. Subscribing installs a
 * Listener as the view's click listener and hands it to the observer as its Disposable. Disposing
 * it clears the listener on the main thread.
 */
package com.baijiayun.liveuibase.base;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

import kotlin.Unit;

/**
 * Emits Unit on each click of the view (the clicks() extension of RxClickKt). Subscribing replaces
 * the view's click listener; disposing clears it.
 */
public final class ViewClickObservable extends Observable<Unit> {
    private final View view;

    public ViewClickObservable(View view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super Unit> observer) {
        // If RxClickKt.checkMainThread rejects the call, nothing is subscribed and no listener is
        // set.
        if (!RxClickKt.checkMainThread(observer)) {
            return;
        }
        Listener listener = new Listener(view, observer);
        // onSubscribe comes before the listener is installed, so the observer can dispose before
        // any click is delivered.
        observer.onSubscribe(listener);
        // A view has only one click listener, so a new subscription replaces any earlier listener
        // or subscription.
        view.setOnClickListener(listener);
    }

    static final class Listener extends MainThreadDisposable implements View.OnClickListener {
        private final View view;
        private final Observer<? super Unit> observer;

        Listener(View view, Observer<? super Unit> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onClick(View v) {
            // A click that arrives after dispose and before onDispose has run is dropped.
            if (!isDisposed()) {
                observer.onNext(Unit.INSTANCE);
            }
        }

        @Override
        protected void onDispose() {
            // MainThreadDisposable runs onDispose on the main thread, where changing the view's
            // listener is allowed.
            view.setOnClickListener(null);
        }
    }
}
