/*
 * Keeps the error page in step with an ErrorViewModel and routes its two buttons to an
 * ErrorFragment. Setting either variable marks a dirty bit and requests a rebind; the model's
 * content and positiveText LiveData are also observed, and any change to them marks the model bit
 * again. executeBindings takes and clears the flags under the lock, then rewrites the content
 * text, its visibility and the positive button from current values, so the outcome does not depend
 * on which bit was set.
 */
package com.baijiayun.liveuibase.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.baijiayun.liveuibase.BR;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment;
import com.baijiayun.liveuibase.ascamera.error.ErrorViewModel;

/**
 * Pushes errorModel's text into the page (an empty text hides its view, an empty button text
 * keeps the layout's word) and sends the button clicks to errorFragment. Dirty bits: 0x1
 * errorModel, 0x2 errorFragment, 0x4 invalidateAll.
 */
public class UibaseFragmentErrorBindingImpl extends UibaseFragmentErrorBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // These views are found by id rather than by binding tag: the container goes to slot 4 and
        // the suggestion to slot 5 of the six-slot array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.base_error_main_container, 4);
        sViewsWithIds.put(R.id.fragment_error_suggestion, 5);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * One observer serves both LiveData fields; its value is ignored because executeBindings
     * rereads both fields.
     */
    private final Observer<String> mTextObserver = text -> {
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    };
    /**
     * Remembers which model the observer is registered on, so the next setErrorModel can
     * unregister it.
     */
    private ErrorViewModel mObservedModel;

    public UibaseFragmentErrorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private UibaseFragmentErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots map as 1 content, 2 positive, 3 negative, 4 container and 5 suggestion; slot 0
        // is the root.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[4]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[5]
            );
        this.fragmentErrorContent.setTag(null);
        this.fragmentErrorNegative.setTag(null);
        this.fragmentErrorPositive.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // mErrorFragment is read at click time, so a fragment set after construction still gets
        // the clicks, and none are sent while it is null.
        this.fragmentErrorPositive.setOnClickListener(v -> {
            if (mErrorFragment != null) {
                mErrorFragment.onPositive();
            }
        });
        this.fragmentErrorNegative.setOnClickListener(v -> {
            if (mErrorFragment != null) {
                mErrorFragment.onNegative();
            }
        });
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.errorModel == variableId) {
            setErrorModel((ErrorViewModel) variable);
        } else if (BR.errorFragment == variableId) {
            setErrorFragment((ErrorFragment) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setErrorModel(@Nullable ErrorViewModel errorModel) {
        // Unhooking the old model first stops a replaced model from triggering rebinds of this
        // page.
        if (mObservedModel != null) {
            mObservedModel.content.removeObserver(mTextObserver);
            mObservedModel.positiveText.removeObserver(mTextObserver);
        }
        this.mErrorModel = errorModel;
        mObservedModel = errorModel;
        // Observing needs the lifecycle owner, so the owner must be set before the model; if it is
        // set later, the texts are bound once but later LiveData changes are not observed.
        if (errorModel != null && getLifecycleOwner() != null) {
            errorModel.content.observe(getLifecycleOwner(), mTextObserver);
            errorModel.positiveText.observe(getLifecycleOwner(), mTextObserver);
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.errorModel);
        super.requestRebind();
    }

    @Override
    public void setErrorFragment(@Nullable ErrorFragment errorFragment) {
        this.mErrorFragment = errorFragment;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.errorFragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Example: after construction the flags are 0x4; setting the model ORs in 0x1, giving 0x5;
     * here 0x5 & 0x7 is non-zero, so all texts are refreshed and the flags are back to 0.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ErrorViewModel errorModel = mErrorModel;
        ErrorFragment errorFragment = mErrorFragment;
        if ((dirtyFlags & 0x7L) != 0) {
            String content = errorModel == null ? null : valueOf(errorModel.content);
            String positiveText = errorModel == null ? null : valueOf(errorModel.positiveText);
            TextViewBindingAdapter.setText(this.fragmentErrorContent, content);
            if (errorFragment != null) {
                // Visibility comes from the fragment's checkVisibility, with null content passed
                // as an empty string; with no fragment set, the current visibility stays.
                this.fragmentErrorContent.setVisibility(errorFragment.checkVisibility(content == null ? "" : content));
            }
            // A null or empty text skips the call, so the button keeps whatever text it already
            // had, including one set by an earlier bind.
            if (positiveText != null && !positiveText.isEmpty()) {
                TextViewBindingAdapter.setText(this.fragmentErrorPositive, positiveText);
            }
        }
    }

    private static String valueOf(LiveData<String> data) {
        return data.getValue();
    }
}
