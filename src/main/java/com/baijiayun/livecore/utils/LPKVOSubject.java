/*
 * Holds one value and notifies registered listeners with it when it is set through setParameter or
 * when notifyParameterChanged is called. It can also expose those changes as an RxJava Flowable.
 * Listeners live in a lazily created ConcurrentLinkedQueue, and dispatch runs synchronously on the
 * calling thread in registration order. Each Flowable subscription registers its own listener,
 * removes it on cancel, and reaches the subject only through a weak reference.
 */
package com.baijiayun.livecore.utils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public class LPKVOSubject<T> {
    /**
     * Writing this public field directly skips notification, just as setParameterWithoutNotify
     * does.
     */
    public T parameter;
    /**
     * Stays null until the first registerParameterChangedListener call.
     */
    private ConcurrentLinkedQueue<OnParameterChangedListener<T>> mParameterChangedListeners;

    public LPKVOSubject() {
        this(null);
    }

    public LPKVOSubject(T parameter) {
        this.parameter = parameter;
    }

    public T getParameter() {
        return parameter;
    }

    private void dispatchParameterChanged(OnParameterChangedListener listener) throws Exception {
        // The value is read anew for each listener. If an earlier listener sets a new value, the
        // listeners after it receive that new value.
        listener.onParameterChanged(getParameter());
    }

    public void notifyParameterChanged() {
        ConcurrentLinkedQueue<OnParameterChangedListener<T>> mParameterChangedListeners = this.mParameterChangedListeners;
        if (mParameterChangedListeners != null && mParameterChangedListeners.size() > 0) {
            // Runs synchronously with no error consumer. A listener that throws stops delivery to
            // the rest, and RxJava reports the error through RxJavaPlugins.onError.
            Flowable.fromIterable(this.mParameterChangedListeners)
                    .subscribe(this::dispatchParameterChanged);
        }
    }

    /**
     * 没有通知监听者
     *
     * @param parameter 参数
     */
    public void setParameterWithoutNotify(T parameter) {
        this.parameter = parameter;
    }

    public void setParameter(T parameter) {
        this.parameter = parameter;
        // The value is stored before notifying, so listeners see it. There is no equality check,
        // so setting the same value notifies again.
        notifyParameterChanged();
    }

    public void registerParameterChangedListener(OnParameterChangedListener<T> listener) {
        if (mParameterChangedListeners == null) {
            mParameterChangedListeners = new ConcurrentLinkedQueue<>();
        }
        // Null listeners are ignored. A listener added twice is called twice, and each unregister
        // call removes only one copy.
        if (listener != null) {
            mParameterChangedListeners.add(listener);
        }
    }

    public void unregisterParameterChangedListener(OnParameterChangedListener<T> listener) {
        ConcurrentLinkedQueue<OnParameterChangedListener<T>> mParameterChangedListeners = this.mParameterChangedListeners;
        if (mParameterChangedListeners != null) {
            mParameterChangedListeners.remove(listener);
        }
    }

    public static class LPKVOFlowableOnSubscribe<T> implements FlowableOnSubscribe<T> {

        public WeakReference<LPKVOSubject> mParameter;

        public LPKVOFlowableOnSubscribe(LPKVOSubject parameter) {
            // Holding the subject weakly means a Flowable that is still subscribed does not keep
            // the subject reachable.
            mParameter = new WeakReference<>(parameter);
        }

        private void unregisterListener(OnParameterChangedListener listener) throws Exception {
            WeakReference<LPKVOSubject> mParameter = this.mParameter;
            if (mParameter == null) {
                return;
            }
            LPKVOSubject subject = mParameter.get();
            if (subject == null) {
                return;
            }
            subject.unregisterParameterChangedListener(listener);
        }

        @Override
        public void subscribe(FlowableEmitter<T> emitter) {
            LPKVOSubject subject = mParameter.get();
            // If the subject has already been collected, the subscriber never gets a value or a
            // completion signal.
            if (subject == null) {
                return;
            }
            OnParameterChangedListener<T> listener = value -> {
                // Null values are skipped because RxJava 2 rejects null in onNext.
                if (value != null) {
                    emitter.onNext(value);
                }
            };
            subject.registerParameterChangedListener(listener);
            // Dispose or cancel removes this subscriber's listener. unregisterListener does
            // nothing if the subject is already gone.
            emitter.setCancellable(() -> unregisterListener(listener));
        }
    }

    public Flowable<T> newObservableOfParameterChanged() {
        // LATEST keeps only the newest undelivered value for a slow consumer.
        return Flowable.create(new LPKVOFlowableOnSubscribe<>(this), BackpressureStrategy.LATEST);
    }

    public interface OnParameterChangedListener<T> {
        void onParameterChanged(T parameter);
    }
}
