/*
 * Turns clicks on a View into an RxJava Observable and adds small thread-check and disposal
 * helpers. The Observable from clicks() runs its subscribe step once per subscriber, and that step
 * must run on the main thread. It installs a click listener that emits the view's id, and it
 * removes the listener when the subscription is cancelled.
 */
package com.baijiayun.liveuibase.utils;

import android.os.Looper;
import android.view.View;

import io.reactivex.disposables.Disposable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxUtils {
    /**
     * Compares the main Looper with the calling thread's Looper, so a thread with no Looper also
     * fails.
     */
    public static void checkUiThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread. Was: " + Thread.currentThread());
        }
    }

    public static <T> void checkNotNull(T value, String message) {
        Objects.requireNonNull(value, message);
    }

    /**
     * Each subscription calls setOnClickListener, which replaces any listener already on the view,
     * so a later subscriber takes over clicks from an earlier one.
     */
    @CheckResult
    @NonNull
    public static Observable<Integer> clicks(@NonNull View view) {
        checkNotNull(view, "view == null");
        return Observable.create(new ViewClickOnSubscribe(view));
    }

    public static class ViewClickOnSubscribe implements ObservableOnSubscribe<Integer> {
        public final View view;

        public ViewClickOnSubscribe(View view) {
            this.view = view;
        }

        @Override
        public void subscribe(final ObservableEmitter<Integer> emitter) {
            checkUiThread();
            View.OnClickListener listener = v -> {
                emitClick(emitter, v);
            };
            view.setOnClickListener(listener);
            // On disposal, clearClickListener sets the view's listener to null.
            emitter.setCancellable(this::clearClickListener);
        }

        private void clearClickListener() throws Exception {
            view.setOnClickListener(null);
        }

        private void emitClick(ObservableEmitter<Integer> emitter, View v) {
            // Drops clicks that arrive after disposal but before the listener is cleared.
            if (!emitter.isDisposed()) {
                // Emits the id of the stored view rather than that of the listener argument v.
                emitter.onNext(view.getId());
            }
        }

    }

    /**
     * Does nothing for a null or already-disposed subscription.
     */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
