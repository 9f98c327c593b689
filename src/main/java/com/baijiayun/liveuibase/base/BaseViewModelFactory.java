/*
 * A ViewModelProvider.Factory that builds its view model by calling a stored function. ViewModels
 * that need constructor arguments, such as a router, can then still be kept by a ViewModelProvider
 * across configuration changes.
 */
package com.baijiayun.liveuibase.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

/**
 * A ViewModelProvider factory that makes its view model with the given function, so view models
 * with constructor arguments can be kept by a ViewModelProvider.
 */
public class BaseViewModelFactory<V extends ViewModel> implements ViewModelProvider.Factory {
    private final Function0<? extends V> creator;

    public BaseViewModelFactory(Function0<? extends V> creator) {
        this.creator = creator;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored, so every call returns whatever the creator makes. If the
        // requested class does not match the creator's type, the caller gets a ClassCastException
        // when it uses the result.
        return (T) creator.invoke();
    }
}
