package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * A window of pages: a title over a container ({@link #complexContainer}) that the subclass fills
 * in {@link #onCreateContainerView(Context)} and whose pages are fragments shown through the
 * given FragmentManager. It takes the screen's {@link RouterViewModel}, then sets the title, the
 * back button, the exit and back listeners, and runs {@link #initView()}.
 */
public abstract class BaseComplexWindow extends BaseWindow {

    protected FragmentManager mFragmentManager;
    protected RouterViewModel mRouterViewModel;
    /** Set while the base view is built (from BaseWindow's constructor), so no initializer. */
    protected FrameLayout complexContainer;
    private TextView titleView;

    public BaseComplexWindow(Context context, FragmentManager fragmentManager) {
        super(context);
        mFragmentManager = fragmentManager;
        if (context instanceof LiveRoomBaseActivity) {
            mRouterViewModel = ((LiveRoomBaseActivity) context).getRouterListener();
        } else if (context instanceof ViewModelStoreOwner) {
            mRouterViewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(RouterViewModel.class);
        }
        setTitle(getDefaultWindowTitle());
        setBackBtnVisibility(isShowBackBtn() ? View.VISIBLE : View.GONE);
        setExitListener();
        setBackListener();
        initView();
    }

    @Override
    public View onCreateView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setPadding(16, 8, 16, 8);
        complexContainer = new FrameLayout(context);
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(complexContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        onCreateContainerView(context);
        return root;
    }

    /** Puts the window's content into {@link #complexContainer}. */
    public abstract void onCreateContainerView(Context context);

    /** Builds the content once the window and its router are ready. */
    public abstract void initView();

    public abstract void setExitListener();

    public abstract void setBackListener();

    public abstract String getDefaultWindowTitle();

    public abstract boolean isShowBackBtn();

    public abstract boolean isShowRefreshBtn();

    public abstract void showFragment(Fragment fragment);

    public abstract void removeFragment(Fragment fragment);

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int titleId) {
        setTitle(getString(titleId));
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setBackBtnVisibility(int visibility) {
        $.id(R.id.iv_complex_window_back).visibility(visibility);
    }

    /** The EE (large-class) layout, as the screen's router or host says. */
    protected boolean isLiveEE() {
        if (mRouterViewModel != null) {
            return mRouterViewModel.isLiveEE();
        }
        return routerListener != null && routerListener.isLiveEE();
    }

    protected boolean isPortrait() {
        return DisplayUtils.isPortrait(context);
    }
}
