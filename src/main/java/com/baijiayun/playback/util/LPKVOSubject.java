/*
 * Holds one value and notifies registered listeners when it is set through setParameter;
 * setParameterWithoutNotify stores it silently. Listeners live in a queue created on the first
 * registration. newObservableOfParameterChanged adapts this to RxJava: each subscription registers
 * a listener that emits every later value, and cancelling unregisters it. Subscribers receive only
 * changes made after they subscribe, never the value already held.
 */
package com.baijiayun.playback.util;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

/**
 * 方便进行KVO
 */

public class LPKVOSubject<T> {

    public interface OnParameterChangedListener<T> {
        void onParameterChanged(T parameter);
    }

    /**
     * 提供一个 Flowable.OnSubscribe 方便使用rx进行KVO
     */
    public static class LPKVOFlowableOnSubscribe<T> implements FlowableOnSubscribe<T> {
        /**
         * Held weakly so a pending Flowable does not keep the subject reachable.
         */
        public WeakReference<LPKVOSubject> mParameter;

        public LPKVOFlowableOnSubscribe(LPKVOSubject parameter) {
            mParameter = new WeakReference<>(parameter);
        }

        @Override
        public void subscribe(final FlowableEmitter<T> e) {
            final LPKVOSubject baiJiaParameter = mParameter.get();
            // If the subject was already collected, the stream neither emits nor completes.
            if (baiJiaParameter == null) return;
            OnParameterChangedListener onParameterChangedListener = new OnParameterChangedListener<T>() {
                @Override
                public void onParameterChanged(T parameter) {
                    e.onNext(parameter);
                }
            };
            baiJiaParameter.registerParameterChangedListener(onParameterChangedListener);
            // Without this, each cancelled subscription would leave its listener in the queue.
            e.setCancellable(() -> unregisterListener(onParameterChangedListener));
        }

        private void unregisterListener(OnParameterChangedListener onParameterChangedListener) throws Exception {
            if (mParameter == null) return;
            LPKVOSubject baiJiaParameter = mParameter.get();
            if (baiJiaParameter == null) return;
            baiJiaParameter.unregisterParameterChangedListener(onParameterChangedListener);
        }
    }

    private ConcurrentLinkedQueue<OnParameterChangedListener<T>> mParameterChangedListeners;
    public T parameter;

    /**
     * KVO  默认 parameter=null
     */
    public LPKVOSubject() {
        this(null);
    }

    /**
     * KVO
     */
    public LPKVOSubject(T param) {
        parameter = param;
    }

    private void dispatchParameter(OnParameterChangedListener onParameterChangedListener) throws Exception {
        // The value is read at dispatch time, so each listener gets whatever the field holds when
        // its turn comes.
        onParameterChangedListener.onParameterChanged(getParameter());
    }

    public T getParameter() {
        return parameter;
    }

    public Flowable<T> newObservableOfParameterChanged() {
        // With LATEST, a subscriber that falls behind receives only the newest pending value.
        return Flowable.create(new LPKVOFlowableOnSubscribe(this), BackpressureStrategy.LATEST);
    }

    /**
     * 唤醒观察者
     */
    public void notifyParameterChanged() {
        if (mParameterChangedListeners != null && mParameterChangedListeners.size() > 0) {
            Flowable<OnParameterChangedListener<T>> flowable = Flowable.fromIterable(mParameterChangedListeners);
            // Runs synchronously on the caller's thread; a listener that throws stops delivery to
            // the rest, and with no error consumer the exception goes to RxJavaPlugins.
            flowable.subscribe(listener -> dispatchParameter(listener));
        }
    }

    /**
     * 注册观察者
     */
    public void registerParameterChangedListener(OnParameterChangedListener<T> listener) {
        if (mParameterChangedListeners == null) {
            mParameterChangedListeners = new ConcurrentLinkedQueue<>();
        }
        if (listener != null) {
            // Duplicates are kept: a listener added twice is called twice per change, and one
            // unregister removes only one copy.
            mParameterChangedListeners.add(listener);
        }
    }

    /**
     * 设置参数并通知观察者
     */
    public void setParameter(T param) {
        this.parameter = param;
        // There is no equality check, so setting the same value still notifies.
        notifyParameterChanged();
    }

    /**
     * 设置参数不通知观察者
     * 注意：这个函数请在知道后果的情况下使用
     */
    public void setParameterWithoutNotify(T param) {
        this.parameter = param;
    }

    /**
     * 放弃注册
     */
    public void unregisterParameterChangedListener(OnParameterChangedListener<T> listener) {
        if (mParameterChangedListeners != null) {
            mParameterChangedListeners.remove(listener);
        }
    }
}
