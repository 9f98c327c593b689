/*
 * Keeps the tech-support row of the loading layout in step with the bound LoadingPadFragment. The
 * row is VISIBLE when loadingFragment.showTechSupport() returns true, and INVISIBLE otherwise,
 * including when no fragment is bound. setLoadingFragment and invalidateAll record changes as bits
 * in mDirtyFlags under the instance lock, and each then requests a rebind. executeBindings later
 * reads and clears those bits in one locked step and redoes only the work they call for.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveshow.ui.BR;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.loading.LoadingPadFragment;

public class BjlsFragmentLoadingPadBindingImpl extends BjlsFragmentLoadingPadBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views that have an id but no binding expression are mapped to slots 2 and 3 of the array
        // that mapBindings fills. The private constructor reads slot 0 as the root and slot 1 as
        // the tech-support row.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_loading_back, 2);
        sViewsWithIds.put(R.id.fragment_loading_pb, 3);
    }

    @NonNull
    private final RelativeLayout mboundView0;
    // 0x1: loadingFragment, 0x2: invalidate all, 0x4 / 0x8: showTechSupport() false / true
    private long mDirtyFlags = -1L;

    public BjlsFragmentLoadingPadBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 4 covers slots 0 to 3, the highest slot used in the table above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private BjlsFragmentLoadingPadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (ProgressBar) bindings[3]
                , (LinearLayout) bindings[1]
        );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvFragmentLoadingTechSupport.setTag(null);
        setRootTag(root);
        // Forces one full bind, so the row's visibility is applied even if setLoadingFragment is
        // never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags happens under this lock, so a bit set while
        // executeBindings is running is kept for the next pass.
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than BR.loadingFragment, telling generic callers that the
        // variable does not belong to this layout.
        if (BR.loadingFragment == variableId) {
            setLoadingFragment((LoadingPadFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLoadingFragment(@Nullable LoadingPadFragment LoadingFragment) {
        this.mLoadingFragment = LoadingFragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers first, then asks for a rebind that will see the 0x1 bit set
        // just above.
        notifyPropertyChanged(BR.loadingFragment);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoadingPadFragment loadingFragment = mLoadingFragment;
        int loadingFragmentShowTechSupportTvFragmentLoadingTechSupportAndroidViewViewVISIBLEAndroidViewViewINVISIBLE = 0;

        // Mask 0x3 covers a new loadingFragment (0x1) and full invalidation (0x2). Example: after
        // setLoadingFragment with a fragment whose showTechSupport() is true, dirtyFlags is 0x1,
        // bit 0x8 is added, and the row becomes VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {
            boolean loadingFragmentShowTechSupport = false;
            if (loadingFragment != null) {
                // read loadingFragment.showTechSupport()
                loadingFragmentShowTechSupport = loadingFragment.showTechSupport();
            }
            // Bits 0x4 and 0x8 are set only on the local copy and are not read again in this
            // method. mDirtyFlags was already cleared above.
            if((dirtyFlags & 0x3L) != 0) {
                if(loadingFragmentShowTechSupport) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

            // read loadingFragment.showTechSupport() ? View.VISIBLE : View.INVISIBLE
            loadingFragmentShowTechSupportTvFragmentLoadingTechSupportAndroidViewViewVISIBLEAndroidViewViewINVISIBLE = ((loadingFragmentShowTechSupport) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // Without this guard, a pass with no relevant bits would apply the default value 0, which
        // is VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {
            this.tvFragmentLoadingTechSupport.setVisibility(loadingFragmentShowTechSupportTvFragmentLoadingTechSupportAndroidViewViewVISIBLEAndroidViewViewINVISIBLE);
        }
    }
}
