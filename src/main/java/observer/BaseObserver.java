/*
 * Adapts RxJava's Observer to three callbacks. onComplete is not overridden, so subclasses
 * implement it. A throwable that is not an Exception, such as an Error, is wrapped, so onFail
 * always gets an Exception.
 */
package observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** An Observer in the app's terms: onPreRequest on subscribe, onSuccess per value, onFail on error. */
public abstract class BaseObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
        onPreRequest();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFail(e instanceof Exception ? (Exception) e : new Exception(e));
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(Exception e);

    public abstract void onPreRequest();
}
