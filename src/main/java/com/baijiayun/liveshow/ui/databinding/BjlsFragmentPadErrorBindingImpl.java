/*
 * Fills the error layout from three bound values and sends its two clicks to the bound
 * ErrorPadFragment. The title, reason and retry label come either from fixed string resources or
 * from the ErrorFragmentModel, and checkUnique decides which. The logo's visibility follows
 * errorFragment.showTechSupport(). Each setter ORs its bit into mDirtyFlags under the lock and
 * requests a rebind. executeBindings reads and clears the flags, adds helper bits for the branches
 * it takes, and updates only the views whose inputs changed.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.baijiayun.liveshow.ui.BR;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.error.ErrorFragmentModel;
import com.baijiayun.liveshow.ui.error.ErrorPadFragment;
import com.baijiayun.liveshow.ui.generated.callback.OnClickListener;

public class BjlsFragmentPadErrorBindingImpl extends BjlsFragmentPadErrorBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The suggestion view is the only entry in this table. It is found by id and lands in slot
        // 6; the other slots are filled by mapBindings without this table.
        sViewsWithIds.put(R.id.fragment_error_suggestion, 6);
    }

    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Source id 2 calls errorFragment.retry() through _internalCallbackOnClick.
     */
    @Nullable
    private final View.OnClickListener mCallback2;
    /**
     * Source id 1 calls errorFragment.onBack() through _internalCallbackOnClick.
     */
    @Nullable
    private final View.OnClickListener mCallback1;
    // 0x1: checkUnique, 0x2: errorModel, 0x4: errorFragment, 0x8: invalidate all
    private long mDirtyFlags = -1L;

    public BjlsFragmentPadErrorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // An array of 7 holds slots 0 to 6. Slot 6 is the highest, used by the suggestion view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private BjlsFragmentPadErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order: back 1, reason 3, retry 4, suggestion 6, title 2, logo 5. Slot 0 is the
        // root.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[6]
                , (TextView) bindings[2]
                , (TextView) bindings[5]
        );
        this.fragmentErrorBack.setTag(null);
        this.fragmentErrorReason.setTag(null);
        this.fragmentErrorRetry.setTag(null);
        this.fragmentErrorTitle.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvLogo.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the only bit that attaches the click listeners in executeBindings. The
            // initial full bind is therefore required for clicks to work.
            mDirtyFlags = 0x8L;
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
        if (BR.errorModel == variableId) {
            setErrorModel((ErrorFragmentModel) variable);
        }
        else if (BR.errorFragment == variableId) {
            setErrorFragment((ErrorPadFragment) variable);
        }
        else if (BR.checkUnique == variableId) {
            setCheckUnique((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setErrorModel(@Nullable ErrorFragmentModel ErrorModel) {
        this.mErrorModel = ErrorModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.errorModel);
        super.requestRebind();
    }

    @Override
    public void setErrorFragment(@Nullable ErrorPadFragment errorFragment) {
        this.mErrorFragment = errorFragment;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.errorFragment);
        super.requestRebind();
    }

    @Override
    public void setCheckUnique(@Nullable Boolean CheckUnique) {
        this.mCheckUnique = CheckUnique;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.checkUnique);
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
        Boolean checkUnique = mCheckUnique;
        ErrorFragmentModel errorModel = mErrorModel;
        ErrorPadFragment errorFragment = mErrorFragment;
        boolean checkUniqueInvCheckUnique = false;
        boolean errorModelShowFinish = false;
        int errorFragmentShowTechSupportTvLogoAndroidViewViewVISIBLEAndroidViewViewINVISIBLE = 0;
        String retryText = null;
        String errorModelTitle = null;
        String errorModelContent = null;
        String titleText = null;
        String reasonText = null;

        // Mask 0xb covers checkUnique (0x1), errorModel (0x2) and full invalidation (0x8). A
        // change to errorFragment alone (0x4) does not recompute the texts.
        if ((dirtyFlags & 0xbL) != 0) {
            // read checkUnique, null counts as false
            boolean checkUniqueValue = ViewDataBinding.safeUnbox(checkUnique);
            if (errorModel != null) {
                // read errorModel.showFinish()
                errorModelShowFinish = errorModel.showFinish();
            }
            // 0x800 means showFinish is true and 0x400 means it is false. A null errorModel counts
            // as false.
            if((dirtyFlags & 0xbL) != 0) {
                if(errorModelShowFinish) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            // Null or false checkUnique gives true here, which selects the fixed resource texts.
            checkUniqueInvCheckUnique = !checkUniqueValue;
            // Bits 0x20 and 0x10 choose between the two retry strings, and are set only when
            // showFinish is false.
            if((dirtyFlags & 0x400L) != 0) {
                if(checkUniqueInvCheckUnique) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // 0x200 and 0x2000 select the fixed title and reason. 0x100 and 0x1000 allow the
            // model's title and content to be read below.
            if((dirtyFlags & 0xbL) != 0) {
                if(checkUniqueInvCheckUnique) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x1000L;
                }
            }
        }
        // Mask 0xc covers errorFragment (0x4) and full invalidation (0x8), the only inputs to the
        // logo's visibility.
        if ((dirtyFlags & 0xcL) != 0) {
            boolean errorFragmentShowTechSupport = false;
            if (errorFragment != null) {
                // read errorFragment.showTechSupport()
                errorFragmentShowTechSupport = errorFragment.showTechSupport();
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(errorFragmentShowTechSupport) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

            // read errorFragment.showTechSupport() ? View.VISIBLE : View.INVISIBLE
            errorFragmentShowTechSupportTvLogoAndroidViewViewVISIBLEAndroidViewViewINVISIBLE = ((errorFragmentShowTechSupport) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // Example: checkUnique null and showFinish false set 0x400, and the label is
        // live_enter_room. With checkUnique true, the label is live_retry.
        if ((dirtyFlags & 0x400L) != 0) {
            retryText = checkUniqueInvCheckUnique
                    ? fragmentErrorRetry.getResources().getString(R.string.live_enter_room)
                    : fragmentErrorRetry.getResources().getString(R.string.live_retry);
        }
        // The model getters run only when checkUnique is true and the model is non-null. Otherwise
        // the fixed resource texts are used.
        if ((dirtyFlags & 0x100L) != 0 && errorModel != null) {
            // read errorModel.title
            errorModelTitle = errorModel.getTitle();
        }
        if ((dirtyFlags & 0x1000L) != 0 && errorModel != null) {
            // read errorModel.content
            errorModelContent = errorModel.getContent();
        }

        // showFinish overrides the retry label with live_i_know, whatever checkUnique is. Example:
        // checkUnique true and showFinish true give the model's title and content with the
        // live_i_know label.
        if ((dirtyFlags & 0xbL) != 0) {
            titleText = checkUniqueInvCheckUnique ? fragmentErrorTitle.getResources().getString(R.string.live_show_teacher_in) : errorModelTitle;
            if (errorModelShowFinish) {
                retryText = fragmentErrorRetry.getResources().getString(R.string.live_i_know);
            }
            reasonText = checkUniqueInvCheckUnique ? fragmentErrorReason.getResources().getString(R.string.live_show_login_enter_conflict_tip) : errorModelContent;
        }
        else {
            // No text is set in this case, because the setText calls below need a 0xb bit, so this
            // null is never applied.
            retryText = null;
        }
        // The listeners are attached once. They read mErrorFragment at click time, so a later
        // setErrorFragment does not require attaching them again.
        if ((dirtyFlags & 0x8L) != 0) {
            this.fragmentErrorBack.setOnClickListener(mCallback1);
            this.fragmentErrorRetry.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.fragmentErrorReason, reasonText);
            TextViewBindingAdapter.setText(this.fragmentErrorRetry, retryText);
            TextViewBindingAdapter.setText(this.fragmentErrorTitle, titleText);
        }
        // Without this guard, a pass that skipped the block above would apply the default value 0,
        // which is VISIBLE.
        if ((dirtyFlags & 0xcL) != 0) {
            this.tvLogo.setVisibility(errorFragmentShowTechSupportTvLogoAndroidViewViewVISIBLEAndroidViewViewINVISIBLE);
        }
    }

    /**
     * Reads mErrorFragment when the click happens. If it is null, the click is ignored. A source
     * id other than 1 or 2 does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // errorFragment
        ErrorPadFragment errorFragment = mErrorFragment;
        // errorFragment != null
        boolean errorFragmentJavaLangObjectNull = false;



        switch(sourceId) {
            case 1: {
                // errorFragment != null
                errorFragmentJavaLangObjectNull = (errorFragment) != (null);
                if (errorFragmentJavaLangObjectNull) {



                    errorFragment.onBack();
                }
                break;
            }
            case 2: {
                // errorFragment != null
                errorFragmentJavaLangObjectNull = (errorFragment) != (null);
                if (errorFragmentJavaLangObjectNull) {



                    errorFragment.retry();
                }
                break;
            }
        }
    }
}
