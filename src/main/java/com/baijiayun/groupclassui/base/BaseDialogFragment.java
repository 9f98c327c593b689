/*
 * A base dialog fragment whose subclasses supply a layout and bind it in initView. onStart sizes
 * and places the window as a 330dp-wide panel anchored top-left. The panel is pushed down by the
 * optional offsetY argument and fills the rest of the screen height. Its background is half-black
 * unless a custom content color was set before onStart runs. show adds the fragment through a
 * transaction that tolerates state loss. A chat callback is kept until onDestroy.
 */
package com.baijiayun.groupclassui.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.chat.preview.IChatMessageCallback;
import com.baijiayun.groupclassui.util.Preconditions;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ToastUtil;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 弹窗基类
 */

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * White serves as the "unset" value: onStart replaces it with a half-black color resource
     * rather than painting the window white.
     */
    private int contentBackgroundColor = Color.WHITE;

    /**
     * Returns this so it can be chained before show, and it only takes effect if called before
     * onStart.
     */
    public BaseDialogFragment contentBackgroundColor(int contentBackgroundColor) {
        this.contentBackgroundColor = contentBackgroundColor;
        return this;
    }

    public
    @ColorInt
    int getContentBackgroundColor() {
        return contentBackgroundColor;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // inflate(resource, root) attaches to root when root is non-null and then returns root, so
        // in that case initView receives the container, not the layout's top view.
        View view = inflater.inflate(getLayout(), container);
        initView(view);
        return view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callback != null) {
            callback = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialog = getDialog().getWindow();
        // Subclasses can keep the system bars by overriding hideUIMenu, and this call has its own
        // null guard because it runs before the checks below.
        if (dialog != null && hideUIMenu()) {
            DisplayUtils.hideBottomUIMenu(dialog);
        }
        Preconditions.checkNotNull(dialog, "window is null");
        Preconditions.checkNotNull(getContext(), "context is null");
        WindowManager.LayoutParams wlp = dialog.getAttributes();
        wlp.width = DisplayUtils.dip2px(getContext(), 330.0F);
        // Without arguments, offsetY keeps its previous value, which starts at 0.
        if (getArguments() != null)
            offsetY = getArguments().getInt(OFFSET_Y);
        // The height fills the space below the offset. For example, a 1080px screen with offsetY
        // 200 gives a height of 880 and y = 200.
        wlp.height = DisplayUtils.getScreenHeightPixels(getActivity()) - offsetY;
        wlp.y = offsetY;
        if (getContentBackgroundColor() == Color.WHITE) {
            dialog.setBackgroundDrawableResource(R.color.bjysc_half_black);
        } else {
            dialog.setBackgroundDrawable(new ColorDrawable(getContentBackgroundColor()));
        }
        // START | TOP gravity makes wlp.y a distance from the top edge instead of from the centre.
        dialog.setGravity(Gravity.START | Gravity.TOP);
        // The hook runs after the defaults are filled in and before they are applied, so whatever
        // a subclass sets here wins.
        setWindowParams(wlp);
        dialog.setAttributes(wlp);
    }

    public void setWindowParams(WindowManager.LayoutParams layoutParams) {

    }


    public abstract void initView(View view);

    public abstract int getLayout();

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // The DialogFragment flags mDismissed and mShownByMe are set by reflection because
            // super.show is not called. The fragment is then added with commitAllowingStateLoss,
            // so showing after onSaveInstanceState does not throw IllegalStateException.
            Field mDismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.set(this, false);
            Field mShownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, true);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hideUIMenu() {
        return true;
    }

    public void showToast(String msg) {
        new ToastUtil(getContext())
                .setText(msg).create().show();
    }

    /**
     * Argument key read in onStart. Its value is in pixels and is used both as the window's y
     * position and as the amount taken off the screen height.
     */
    public static final String OFFSET_Y = "offsetY";
    private int offsetY;

    /**
     * Public and settable by anyone, and dropped in onDestroy so the fragment stops holding the
     * listener.
     */
    public IChatMessageCallback callback;

    public void setChatMsgCallback(IChatMessageCallback callback) {
        this.callback = callback;
    }


}
