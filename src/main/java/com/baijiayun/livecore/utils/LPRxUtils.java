package com.baijiayun.livecore.utils;

import android.os.Looper;
import android.view.View;

import io.reactivex.disposables.Disposable;

import androidx.annotation.NonNull;
import androidx.annotation.CheckResult;

import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class LPRxUtils {
    public static <T> void checkNotNull(T t, String errorMessage) {
        Objects.requireNonNull(t, errorMessage);
    }

    public static class ViewClickSubscribe implements ObservableOnSubscribe<Integer> {
        public final View view;

        public ViewClickSubscribe(View view) {
            this.view = view;
        }

        @Override
        public void subscribe(final ObservableEmitter<Integer> emitter) {
            // Throws IllegalStateException when subscribed off the main thread.
            checkUiThread();

            // Replaces any click listener already set on the view, so only one such subscription
            // can work per view.
            view.setOnClickListener( v-> emitClick(emitter, v));

            // Disposal sets the view's listener to null, even if someone else replaced it after
            // this subscribe.
            emitter.setCancellable(this::clearClickListener);
        }

        private void emitClick(ObservableEmitter<Integer> emitter, View v) {
            // Clicks after disposal are dropped.
            if (!emitter.isDisposed()) {
                // Emits the id of the subscribed view; v is the same view here.
                emitter.onNext(view.getId());
            }
        }

        private void clearClickListener() throws Exception {
            view.setOnClickListener(null);
        }
    }

    public static void onError(ObservableEmitter emitter, Throwable throwable) {
        // Skips the error once the subscriber has disposed.
        if (!emitter.isDisposed()) {
            emitter.onError(throwable);
        }
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static void checkUiThread() {
        // A thread with no Looper has a null myLooper, so it fails this check too.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException(
                    "Must be called from the main thread. Was: " + Thread.currentThread());
        }
    }

    /**
     * Create an Observable of click events on {@code view}.
     * <p>
     * <em>Warning:</em> The created observable keeps a strong reference to {@code view}. Unsubscribe
     * to free this reference.
     * <p>
     * <em>Warning:</em> The created observable uses {@link View#setOnClickListener} to observe
     * clicks. Only one observable can be used for a view at a time.
     */
    @CheckResult
    @NonNull
    public static Observable<Integer> clicks(@NonNull View view) {
        checkNotNull(view, "view == null");
        return Observable.create(new ViewClickSubscribe(view));
    }
}
