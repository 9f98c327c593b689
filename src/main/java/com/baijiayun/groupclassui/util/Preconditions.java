/*
 * Static guards: one returns a non-null argument or throws with the given message, the other lets
 * RxJava subscription code turn away an observer that subscribes off the main thread.
 */
package com.baijiayun.groupclassui.util;

import android.os.Looper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

/** Argument and thread checks of the group-class UI. */
public final class Preconditions {

    private Preconditions() {
    }

    /** Throws a NullPointerException with {@code message} when {@code reference} is null. */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /** On a thread other than the main one, hands the observer an error and answers false. */
    public static boolean checkMainThread(Observer<?> observer) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // RxJava observers expect onSubscribe before any other signal, so an empty disposable
            // is handed over first and only then the error.
            observer.onSubscribe(Disposables.empty());
            observer.onError(new IllegalStateException(
                    "Expected to be called on the main thread but was " + Thread.currentThread().getName()));
            // False tells the caller to stop subscribing; the observer has already been ended with
            // the error.
            return false;
        }
        return true;
    }
}
