// Stand-in for React Native's PromiseImpl (React Native is not served here): hands the answer to
// the JS side's resolve or reject callback, once.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    public interface Callback {
        void invoke(Object... args);
    }

    private Callback resolve;
    private Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (resolve != null) {
            resolve.invoke(value);
        }
        resolve = reject = null;
    }

    @Override
    public void reject(String code, String message) {
        if (reject != null) {
            // This passes code and message as two arguments, while React Native's PromiseImpl
            // passes one map holding code, message, user info and native stack.
            reject.invoke(code, message);
        }
        resolve = reject = null;
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, throwable.getMessage());
    }

    @Override
    public void reject(Throwable throwable) {
        reject("EUNSPECIFIED", throwable.getMessage());
    }
}
